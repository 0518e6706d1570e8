/*
 * Tests the list, detail and edit view models against one in-memory data source per test instance.
 * Helpers post statements directly and build statements under the activitystrea.ms verb prefix,
 * with activity a1 by default. Each check waits up to five seconds for a matching state, so
 * intermediate states don't fail the test.
 */
package world.respect.shared.viewmodel.assignment

import kotlin.test.*
import kotlin.time.Instant
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import world.respect.datalayer.SchoolDataSource
import world.respect.datalayer.school.model.*
import world.respect.lib.dataloadstate.*
import world.respect.lib.xapi.model.*
import world.respect.shared.domain.account.RespectSessionAndPerson
import world.respect.shared.navigation.*
import world.respect.shared.viewmodel.assignment.detail.*
import world.respect.shared.viewmodel.assignment.edit.*
import world.respect.shared.viewmodel.assignment.list.*

private fun <T> Flow<T>.await(predicate: (T) -> Boolean) = runBlocking { withTimeout(5000) { first(predicate) } }

class AssignmentViewModelsTest {
    val data = SchoolDataSource()
    val teacher = RespectSessionAndPerson("https://s/", Person("t", "Tina", "T", PersonRole.TEACHER))
    val student = RespectSessionAndPerson("https://s/", Person("s", "Sam", "S", PersonRole.STUDENT))

    fun post(vararg statements: XapiStatement) = data.xapiStatementsResource.post(statements.toList())

    /**
     * assignedTo defaults to nobody, so an assignment without to is assigned to no one.
     */
    fun statement(by: RespectSessionAndPerson, verb: String, activity: String = "a1", to: List<XapiActor> = listOf()) =
        XapiStatement(by.xapiAgent, "http://activitystrea.ms/schema/1.0/$verb", activity, to)

    @Test
    fun listShowsTheNewestAssignmentsForTheAccount() {
        val newest = statement(teacher, "assign", to = listOf(student.xapiAgent))
        val other = statement(teacher, "assign", "a2")
        // An older copy of newest with no assignees is posted too, so the list must keep only the
        // newest copy; other is assigned to no one.
        post(newest.copy(assignedTo = listOf(), timestamp = Instant.DISTANT_PAST), newest, other)
        val account = MutableStateFlow(teacher)
        val viewModel = AssignmentListViewModel(data, "https://s/", account)
        // The teacher sees both assignments under the name "Tina T".
        viewModel.uiState.await { it == AssignmentListUiState(DataReadyState(listOf(newest, other)), false, "Tina T") }
        viewModel.appUiState.await { it.fabState.isVisible }
        // Switching the account must reload the list for the student without making a new view
        // model.
        account.value = student
        // The student sees only newest, since other lists no assignees.
        viewModel.uiState.await { it == AssignmentListUiState(DataReadyState(listOf(newest)), true, "Sam S") }
        viewModel.appUiState.await { !it.fabState.isVisible }
    }

    @Test
    fun detailShowsProgressAndSavedStatementsByRole() {
        // Same student but with username "o", so its xAPI agent is a different actor.
        val other = student.copy(person = student.person.copy(username = "o"))
        val done = statement(student, "completed")
        val saved = statement(student, "saved")
        // All four statements are on activity a1; the assign statement must not count as progress.
        post(statement(teacher, "assign"), done, saved, statement(other, "completed"))
        fun open(account: RespectSessionAndPerson) =
            AssignmentDetailViewModel(data, AssignmentDetail("a1"), flowOf(account)).uiState
        open(teacher).await {
            // The teacher gets all three non-assign statements and a lookup per actor: the student
            // has one saved statement, other has none.
            !it.showCreateAssessmentFab && it.showDeleteAssessmentButton && it.progress.size == 3 &&
                it.savedStatements.mapValues { (_, found) -> (found as DataReadyState).data.statements } ==
                mapOf(student.xapiAgent to listOf(saved), other.xapiAgent to listOf())
        }
        // The student sees only their own two statements, in the order they were posted.
        open(student).await { it.showCreateAssessmentFab && !it.showDeleteAssessmentButton && it.progress == listOf(done, saved) }
    }

    @Test
    fun editSavesNewAndExistingAssignments() {
        fun open(id: String?) = AssignmentEditViewModel(data, AssignmentEdit(id))
        val created = open(null)
        val id = created.assignmentActivityId
        created.save(statement(teacher, "assign", id))
        // Saving a new assignment opens its detail and pops the empty edit route inclusively.
        created.navCommandFlow.await { it == NavCommand.Navigate(AssignmentDetail(id), AssignmentEdit(null), true) }
        val existing = open(id)
        val opened = existing.uiState.await { it is DataReadyState } as DataReadyState
        existing.save(opened.data.copy(assignedTo = listOf(student.xapiAgent)))
        // Saving an existing assignment just pops back.
        existing.navCommandFlow.await { it is NavCommand.PopUp }
        // A fresh edit view model for the same id must show the saved assignees.
        open(id).uiState.await { (it as? DataReadyState)?.data?.assignedTo == listOf(student.xapiAgent) }
        // An id with no assign statement loads nothing.
        assertEquals(NoDataLoadedState, runBlocking { LatestAssignmentLoader(open("none"))(DataLoadParams()) })
    }
}
