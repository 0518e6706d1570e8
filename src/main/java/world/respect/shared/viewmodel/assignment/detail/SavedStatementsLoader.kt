package world.respect.shared.viewmodel.assignment.detail

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import world.respect.lib.xapi.model.XapiActor
import world.respect.lib.xapi.resources.XapiStatementsResource

class SavedStatementsLoader(
    private val viewModel: AssignmentDetailViewModel,
) : FlowCollector<XapiActor> {
    /**
     * Each collected actor triggers a lookup of that actor's statements using the activity-streams
     * "saved" verb, and puts the result into the UI state.
     */
    override suspend fun emit(assignedActor: XapiActor) {
        val saved = viewModel.schoolDataSource.xapiStatementsResource.get(
            XapiStatementsResource.GetStatementParams(
                verb = "http://activitystrea.ms/schema/1.0/saved",
                agent = assignedActor,
            )
        )
        viewModel._uiState.update { it.copy(savedStatements = it.savedStatements + (assignedActor to saved)) }
    }
}
