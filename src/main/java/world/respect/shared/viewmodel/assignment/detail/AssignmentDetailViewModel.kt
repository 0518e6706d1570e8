/*
 * Drives the assignment detail screen from the signed-in account. Each non-null account goes to a
 * session handler inside a new scope, and collectLatest cancels that scope when the account
 * changes. The two top-level helpers collect a statement flow into the view model's shared UI
 * state.
 */
package world.respect.shared.viewmodel.assignment.detail

import androidx.lifecycle.*
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import world.respect.datalayer.SchoolDataSource
import world.respect.lib.dataloadstate.DataLoadState
import world.respect.lib.xapi.model.*
import world.respect.shared.domain.account.RespectSessionAndPerson
import world.respect.shared.navigation.AssignmentDetail

/**
 * savedStatements holds one load result per actor and starts empty.
 */
data class AssignmentDetailUiState(
    val showCreateAssessmentFab: Boolean = false,
    val showDeleteAssessmentButton: Boolean = false,
    val progress: List<XapiStatement> = emptyList(),
    val savedStatements: Map<XapiActor, DataLoadState<XapiStatementResult>> = emptyMap(),
)

class AssignmentDetailViewModel(
    val schoolDataSource: SchoolDataSource,
    val route: AssignmentDetail,
    accountFlow: Flow<RespectSessionAndPerson?>,
) : ViewModel() {
    /**
     * Internal so the helpers and handler in this module can update it.
     */
    internal val _uiState = MutableStateFlow(AssignmentDetailUiState())
    val uiState = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Null accounts are skipped, so the state keeps its last values until an account
            // arrives.
            accountFlow.filterNotNull().collectLatest {
                // coroutineScope waits for every child, so the handler's collectors keep running
                // until the next account cancels them.
                coroutineScope { SessionAndPersonHandler(this@AssignmentDetailViewModel, this).handle(it) }
            }
        }
    }
}

/**
 * Each emission replaces the whole progress list instead of merging into it.
 */
suspend fun observeProgress(flow: Flow<List<XapiStatement>>, viewModel: AssignmentDetailViewModel) =
    flow.collect { progress -> viewModel._uiState.update { it.copy(progress = progress) } }

suspend fun observeStatements(flow: Flow<List<XapiStatement>>, viewModel: AssignmentDetailViewModel) {
    val loader = SavedStatementsLoader(viewModel)
    // Each distinct actor in an emission goes to the loader once, e.g. two statements by one
    // student make one call.
    flow.collect { progress -> progress.map { it.actor }.distinct().forEach { loader.emit(it) } }
}
