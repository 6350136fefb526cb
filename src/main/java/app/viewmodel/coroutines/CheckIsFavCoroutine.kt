/*
 * Publishes into viewModel.favourite whether the DAO finds this stream under the "favourite" key,
 * queried synchronously on the caller's thread.
 */
package app.viewmodel.coroutines

import com.devcoder.devplayer.models.StreamDataModel
import com.devcoder.devplayer.viewmodels.MovieSeriesViewModel

fun checkIsFavCoroutine(
    viewModel: MovieSeriesViewModel,
    sMoviesData: StreamDataModel
) {
    viewModel.favourite.value = viewModel.streamRepository.dao.isFavourite(
        sMoviesData,
        "favourite"
    )
}
