/*
 * Runs a small end-to-end demo. A teacher creates a new assignment for a student through the edit
 * view model, then a list view model signed in as that student prints the assignments once they
 * are loaded. Both view models share one data source, and that is how the saved statement reaches
 * the list.
 */
package world.respect.example

import kotlinx.coroutines.flow.*
import kotlinx.coroutines.runBlocking
import world.respect.datalayer.SchoolDataSource
import world.respect.datalayer.school.ext.asXapiAgent
import world.respect.datalayer.school.model.*
import world.respect.lib.dataloadstate.DataReadyState
import world.respect.lib.xapi.model.XapiStatement
import world.respect.shared.domain.account.RespectSessionAndPerson
import world.respect.shared.navigation.AssignmentEdit
import world.respect.shared.viewmodel.assignment.edit.AssignmentEditViewModel
import world.respect.shared.viewmodel.assignment.list.AssignmentListViewModel

fun main() = runBlocking {
    val school = "https://school.example/"
    val data = SchoolDataSource()
    val teacher = Person("tina", "Tina", "Teacher", PersonRole.TEACHER).asXapiAgent(school)
    val student = RespectSessionAndPerson(school, Person("sam", "Sam", "Student", PersonRole.STUDENT))

    val edit = AssignmentEditViewModel(data, AssignmentEdit(null))
    // assignedTo holds the student's agent, which the list's agent filter looks for.
    edit.save(XapiStatement(teacher, "http://activitystrea.ms/schema/1.0/assign", edit.assignmentActivityId,
        listOf(student.xapiAgent)))
    // Blocks until the edit screen emits its first navigation command, before the list view model
    // is built.
    edit.navCommandFlow.first()

    // Skips the not-loaded states emitted before the list is ready.
    val state = AssignmentListViewModel(data, school, flowOf(student)).uiState.first { it.assignments is DataReadyState }
    println("${state.accountName}'s assignments: ${state.assignments}")
}
