/*
 * Backs the create-or-edit assignment screen. A route with an id loads the existing assignment
 * into the UI state on start; a route without one gets a new urn:uuid activity id and stays not
 * loaded. save hands the statement to SaveAssignmentAction in the view model scope.
 */
package world.respect.shared.viewmodel.assignment.edit

import androidx.lifecycle.*
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import kotlin.uuid.Uuid
import world.respect.datalayer.SchoolDataSource
import world.respect.lib.dataloadstate.*
import world.respect.lib.xapi.model.XapiStatement
import world.respect.shared.navigation.*

class AssignmentEditViewModel(
    val schoolDataSource: SchoolDataSource,
    val route: AssignmentEdit,
) : ViewModel() {
    // Set once at construction, so every save from this instance uses the same id.
    val assignmentActivityId = route.assignmentActivityId ?: "urn:uuid:${Uuid.random()}"
    internal val _uiState = MutableStateFlow<DataLoadState<XapiStatement>>(NoDataLoadedState)
    val uiState = _uiState.asStateFlow()

    // Replay keeps a command that is emitted before the screen collects.
    internal val _navCommandFlow = MutableSharedFlow<NavCommand>(replay = 1)
    val navCommandFlow = _navCommandFlow.asSharedFlow()

    init {
        // New assignments skip loading, so uiState stays NoDataLoadedState.
        if (route.assignmentActivityId != null) viewModelScope.launch {
            _uiState.value = LatestAssignmentLoader(this@AssignmentEditViewModel)(DataLoadParams())
        }
    }

    // Returns the launched Job, so a caller can wait on it or cancel it.
    fun save(assignment: XapiStatement) = viewModelScope.launch {
        SaveAssignmentAction(this@AssignmentEditViewModel, assignment).save()
    }
}
