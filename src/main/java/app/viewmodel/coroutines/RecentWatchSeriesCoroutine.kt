/*
 * Loads recently watched series from the repository into the view model's recentWatchSeries state.
 */
package app.viewmodel.coroutines

import com.devcoder.devplayer.viewmodels.StreamCatViewModel

suspend fun recentWatchSeriesCoroutine(viewModel: StreamCatViewModel) {
    viewModel.recentWatchSeries.value =
        viewModel.streamRepository.getRecentWatch("series")
}
