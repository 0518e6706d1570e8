package world.respect.shared.viewmodel.assignment.detail

import kotlinx.coroutines.flow.FlowCollector
import world.respect.lib.xapi.model.XapiActor
import world.respect.lib.xapi.resources.XapiStatementsResource

class SavedStatementsLoader(
    private val viewModel: AssignmentDetailViewModel,
) : FlowCollector<XapiActor> {
    /**
     * Each collected actor triggers a lookup of that actor's statements using the activity-streams
     * "saved" verb.
     */
    override suspend fun emit(assignedActor: XapiActor) {
        viewModel.schoolDataSource.xapiStatementsResource.get(
            XapiStatementsResource.GetStatementParams(
                verb = "http://activitystrea.ms/schema/1.0/saved",
                agent = assignedActor,
            )
        )
    }
}
