/*
 * Defines screen routes and the commands view models emit: go to a route while popping back to
 * another, or pop the current screen.
 */
package world.respect.shared.navigation

sealed interface Route

data class AssignmentDetail(val assignmentActivityId: String) : Route

/**
 * A null id means a new assignment is being created.
 */
data class AssignmentEdit(val assignmentActivityId: String?) : Route

sealed interface NavCommand {
    data class Navigate(val destination: Route, val popUpTo: Route, val popUpToInclusive: Boolean) : NavCommand

    /**
     * PopUp has no equality of its own, so it can only be matched by type.
     */
    class PopUp : NavCommand
}
