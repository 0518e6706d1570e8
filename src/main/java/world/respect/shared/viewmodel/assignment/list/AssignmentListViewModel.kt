/*
 * Backs the assignment list screen. Every account emitted, null included, goes to one account
 * collector through collectLatest, so work for the previous account is cancelled on a switch. List
 * state and FAB state live in separate flows, and a loaded list reaches the UI through the
 * load-state collector.
 */
package world.respect.shared.viewmodel.assignment.list

import androidx.lifecycle.*
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import world.respect.datalayer.SchoolDataSource
import world.respect.lib.dataloadstate.*
import world.respect.lib.xapi.model.XapiStatement
import world.respect.shared.domain.account.RespectSessionAndPerson

/**
 * Defaults stand for not loaded, not a student and no name until an account is handled.
 */
data class AssignmentListUiState(
    val assignments: DataLoadState<List<XapiStatement>> = NoDataLoadedState,
    val isStudent: Boolean = false,
    val accountName: String = "",
)

data class FabState(val isVisible: Boolean = false)

data class AppUiState(val fabState: FabState = FabState())

class AssignmentListViewModel(
    val schoolDataSource: SchoolDataSource,
    val schoolUrl: String,
    accountFlow: Flow<RespectSessionAndPerson?>,
) : ViewModel() {
    internal val _uiState = MutableStateFlow(AssignmentListUiState())
    val uiState = _uiState.asStateFlow()
    internal val _appUiState = MutableStateFlow(AppUiState())
    val appUiState = _appUiState.asStateFlow()

    init {
        viewModelScope.launch {
            // One collector instance serves every account, and unlike the detail screen, null
            // accounts are not filtered out here.
            accountFlow.collectLatest(AssignmentListViewModelAccountCollector(this@AssignmentListViewModel)::emit)
        }
    }
}

internal class AssignmentListViewModelDataLoadStateCollector(
    private val viewModel: AssignmentListViewModel,
) : suspend (DataLoadState<List<XapiStatement>>) -> Unit {
    /**
     * Replaces only the assignments field and leaves isStudent and accountName as they are.
     */
    override suspend fun invoke(state: DataLoadState<List<XapiStatement>>) =
        viewModel._uiState.update { it.copy(assignments = state) }
}
