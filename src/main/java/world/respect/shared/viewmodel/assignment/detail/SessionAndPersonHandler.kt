/*
 * Applies the signed-in person's roles to the assignment detail screen and starts watching
 * assignment progress. handle first writes two role flags into the view model's UI state, then
 * builds one progress flow shared in the view model's scope, and gives it to two coroutines
 * started in launchScope.
 */
package world.respect.shared.viewmodel.assignment.detail

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import world.respect.datalayer.db.school.ext.isAdminOrTeacher
import world.respect.datalayer.db.school.ext.isStudent
import world.respect.shared.domain.account.RespectSessionAndPerson

class SessionAndPersonHandler(
    private val viewModel: AssignmentDetailViewModel,
    private val launchScope: CoroutineScope
) {
    suspend fun handle(
        sessionAndPerson: RespectSessionAndPerson
    ){
        // A student's own xAPI agent becomes the assigned actor for the progress query; any other
        // person passes null, which requests progress for everyone.
        val isStudent = sessionAndPerson.person.isStudent()

        val isEditable = sessionAndPerson.person.isAdminOrTeacher()
        viewModel._uiState.update {
            it.copy(
                showCreateAssessmentFab = isStudent,
                showDeleteAssessmentButton = isEditable,
            )
        }

        // Both observers share one upstream query, which starts on the first subscriber; with
        // replay 1, each collector gets the latest value, even if it subscribes later.
        val assignmentProgressFlow = viewModel.schoolDataSource.xapiStatementsResource
            .getAssignmentProgress(
                assignmentUri = viewModel.route.assignmentActivityId,
                assignedActor = if (isStudent)
                    sessionAndPerson.xapiAgent
                else
                    null,//Show all
            ).shareIn(
                scope = viewModel.viewModelScope,
                started = SharingStarted.Lazily,
                replay = 1,
            )

        // The two observers run as separate coroutines, so handle returns without waiting for
        // either; the shared flow itself lives in viewModelScope.
        launchScope.launch {
            observeProgress(assignmentProgressFlow, viewModel)
        }

        launchScope.launch {
            observeStatements(assignmentProgressFlow, viewModel)
        }

    }

}
