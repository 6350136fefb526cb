/*
 * Loads recently added movies from the repository into the view model's recentlyAddedMovie state.
 */
package app.viewmodel.coroutines

import com.devcoder.devplayer.viewmodels.StreamCatViewModel

suspend fun recentlyAddedMovieCoroutine(viewModel: StreamCatViewModel) {
    viewModel.recentlyAddedMovie.value =
        viewModel.streamRepository.getRecentlyAdded("movie")
}
