/*
 * Keeps all statements in memory in one state flow and answers queries over it. get filters a
 * single snapshot, while the progress and assignment-list methods return flows that recompute
 * after every post. post only appends, so statements are never replaced or removed.
 */
package world.respect.lib.xapi.resources

import kotlinx.coroutines.flow.*
import world.respect.lib.dataloadstate.*
import world.respect.lib.xapi.ext.mostRecentByTimestampOrNull
import world.respect.lib.xapi.model.*

private const val ASSIGN = "http://activitystrea.ms/schema/1.0/assign"

class XapiStatementsResource {
    private val statements = MutableStateFlow(emptyList<XapiStatement>())

    data class GetStatementParams(
        val verb: String? = null,
        val agent: XapiActor? = null,
        val activity: String? = null,
    )

    /**
     * loadParams is accepted but not read; the result is always ready, possibly with an empty
     * list.
     */
    fun get(params: GetStatementParams, loadParams: DataLoadParams = DataLoadParams()) =
        DataReadyState(XapiStatementResult(statements.value.filter {
            // A null param matches anything and a set param must equal the field, e.g. verb null
            // with activity "a1" keeps every statement on a1.
            params.verb in listOf(null, it.verb) && params.agent in listOf(null, it.actor) &&
                params.activity in listOf(null, it.activity)
        }))

    /**
     * update retries if the list changed meanwhile, so two concurrent posts both land.
     */
    fun post(newStatements: List<XapiStatement>) = statements.update { it + newStatements }

    /**
     * A null actor keeps statements from every actor.
     */
    fun getAssignmentProgress(assignmentUri: String, assignedActor: XapiActor?) = statements.map { all ->
        all.filter {
            // Assign statements are dropped, so only activity on the assignment itself counts as
            // progress.
            it.activity == assignmentUri && it.verb != ASSIGN && assignedActor in listOf(null, it.actor)
        }
    }

    /**
     * Groups assign statements by activity and keeps only the newest in each group, so a re-saved
     * assignment hides its older copies; the agent filter runs after that, so an agent listed only
     * on an older copy sees nothing.
     */
    fun getAssignmentListAsFlow(loadParams: DataLoadParams, agent: XapiActor?) = statements.map { all ->
        DataReadyState(all.filter { it.verb == ASSIGN }.groupBy { it.activity }.values
            .mapNotNull { it.mostRecentByTimestampOrNull() }
            .filter { agent == null || agent in it.assignedTo })
    }
}
