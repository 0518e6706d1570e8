/*
 * Reacts to each selected account by updating the assignment list's UI state and the app's
 * floating action button, then streams that account's assignments into
 * AssignmentListViewModelDataLoadStateCollector. A null account yields a non-student with an empty
 * name, a hidden button and no agent filter.
 */
package world.respect.shared.viewmodel.assignment.list

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import world.respect.datalayer.db.school.ext.fullName
import world.respect.datalayer.db.school.ext.isAdminOrTeacher
import world.respect.datalayer.db.school.ext.isStudent
import world.respect.datalayer.school.ext.asXapiAgent
import world.respect.lib.dataloadstate.DataLoadParams
import world.respect.shared.domain.account.RespectSessionAndPerson

internal class AssignmentListViewModelAccountCollector(
    private val viewModel: AssignmentListViewModel,
) : FlowCollector<RespectSessionAndPerson?> {
    override suspend fun emit(
        value: RespectSessionAndPerson?
    ) {
        val selectedAcct = value
        viewModel._uiState.update { prev ->
            prev.copy(
                isStudent = selectedAcct?.person?.isStudent() == true,
                accountName = selectedAcct?.person?.fullName() ?: ""
            )
        }

        // The floating action button shows only for admins or teachers; a null account or person
        // hides it.
        viewModel._appUiState.update { prev ->
            prev.copy(
                fabState = prev.fabState.copy(
                    isVisible = selectedAcct?.person?.isAdminOrTeacher() == true
                )
            )
        }

        // Only a student's own assignments are filtered by their xAPI agent
        val selectedStudent = selectedAcct?.person?.takeIf { it.isStudent() }
        // collectLatest keeps emit suspended for as long as the assignment flow emits, and each
        // newer load state cancels handling of the previous one.
        viewModel.schoolDataSource.xapiStatementsResource.getAssignmentListAsFlow(
            DataLoadParams(),
            selectedStudent?.asXapiAgent(viewModel.schoolUrl)
        ).collectLatest(
            AssignmentListViewModelDataLoadStateCollector(viewModel)
        )
    }
}
