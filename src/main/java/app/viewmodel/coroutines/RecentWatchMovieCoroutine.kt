/*
 * Loads recently watched movies from the repository into the view model's recentWatchMovie state.
 */
package app.viewmodel.coroutines

import com.devcoder.devplayer.viewmodels.StreamCatViewModel

suspend fun recentWatchMovieCoroutine(viewModel: StreamCatViewModel) {
    viewModel.recentWatchMovie.value =
        viewModel.streamRepository.getRecentWatch("movie")
}
