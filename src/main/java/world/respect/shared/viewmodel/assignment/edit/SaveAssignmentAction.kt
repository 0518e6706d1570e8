/*
 * Posts an assignment statement and then navigates away from the edit screen, with a different
 * route depending on whether an assignment was being created or edited.
 */
package world.respect.shared.viewmodel.assignment.edit

import kotlin.time.Clock
import kotlin.uuid.Uuid

import world.respect.lib.xapi.model.XapiStatement
import world.respect.shared.navigation.AssignmentDetail
import world.respect.shared.navigation.NavCommand

class SaveAssignmentAction(
    private val viewModel: AssignmentEditViewModel,
    private val assignment: XapiStatement
) {

    suspend fun save(){
        // Each save posts a copy with a fresh random id and the current time, so saving again adds
        // another statement, and LatestAssignmentLoader picks the newest by timestamp.
        viewModel.schoolDataSource.xapiStatementsResource.post(
            listOf(
                assignment.copy(
                    id = Uuid.random(),
                    timestamp = Clock.System.now(),
                )
            )
        )

        // A null id in the route means a new assignment: the detail screen opens, and the edit
        // route is popped inclusively so back does not return to it.
        if(viewModel.route.assignmentActivityId == null){
            viewModel._navCommandFlow.tryEmit(
                NavCommand.Navigate(
                    destination = AssignmentDetail(
                        assignmentActivityId = viewModel.assignmentActivityId
                    ),
                    popUpTo = viewModel.route,
                    popUpToInclusive = true
                )
            )
        }else{
            viewModel._navCommandFlow.tryEmit(NavCommand.PopUp())
        }

    }
}
