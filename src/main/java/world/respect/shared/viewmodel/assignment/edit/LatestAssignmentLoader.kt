/*
 * Fetches the statements that use the activity-streams assign verb for the edit view model's
 * assignment activity, and reduces them to the most recent one. The list built by mostRecentAsList
 * is what firstOrNotLoaded then reads.
 */
package world.respect.shared.viewmodel.assignment.edit

import world.respect.lib.dataloadstate.DataLoadParams
import world.respect.lib.dataloadstate.DataLoadState
import world.respect.lib.dataloadstate.ext.firstOrNotLoaded
import world.respect.lib.dataloadstate.ext.map
import world.respect.lib.xapi.ext.mostRecentByTimestampOrNull
import world.respect.lib.xapi.model.XapiStatement
import world.respect.lib.xapi.model.XapiStatementResult
import world.respect.lib.xapi.resources.XapiStatementsResource

/**
 * Loads the latest assignment from a SchoolDataSource.
 */
class LatestAssignmentLoader(
    private val viewModel: AssignmentEditViewModel,
) {

    /**
     * The load params are passed through unchanged, and map converts only the statement result
     * inside the load state, leaving the state type as the resource returned it.
     */
    suspend operator fun invoke(params: DataLoadParams): DataLoadState<XapiStatement> {
        return viewModel.schoolDataSource.xapiStatementsResource
            .get(
                params = XapiStatementsResource.GetStatementParams(
                    verb = "http://activitystrea.ms/schema/1.0/assign",
                    activity = viewModel.assignmentActivityId
                ),
                loadParams = params,
            ).map {  statementList ->
                statementList.mostRecentAsList()
            }.firstOrNotLoaded()
    }

    /**
     * Return a list containing the most recent statement by timestamp (if any).
     */
    private fun XapiStatementResult.mostRecentAsList(): List<XapiStatement> {
        // listOfNotNull yields an empty list when the helper finds no statement and a one-element
        // list otherwise, so the result never holds more than one statement.
        return listOfNotNull(
            statements.mostRecentByTimestampOrNull()
        )
    }


}
