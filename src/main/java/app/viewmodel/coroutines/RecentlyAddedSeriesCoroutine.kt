/*
 * Loads recently added series from the repository into the view model's recentlyAddedSeries state.
 */
package app.viewmodel.coroutines

import com.devcoder.devplayer.viewmodels.StreamCatViewModel

suspend fun recentlyAddedSeriesCoroutine(viewModel: StreamCatViewModel) {
    viewModel.recentlyAddedSeries.value =
        viewModel.streamRepository.getRecentlyAdded("series")
}
