/*
 * Saves a non-null stream into the "favourite" list through the view model's repository, then
 * shows the added-to-favourites message; a null stream does nothing.
 */
package app.viewmodel.coroutines

import com.devcoder.devplayer.models.StreamDataModel
import com.devcoder.devplayer.viewmodels.MovieSeriesViewModel
import com.devcoder.planetiptv.R

suspend fun addToFavouriteCoroutine(sMoviesData: StreamDataModel?, viewModel: MovieSeriesViewModel) {
    sMoviesData?.let {
        viewModel.streamRepository.saveStreams(
            arrayListOf(it),
            "favourite",
            true
        )
        viewModel.messageDispatcher.showMessage(R.string.add_to_fav)
    }
}
