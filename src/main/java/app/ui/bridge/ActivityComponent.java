/*
 * Hands each screen its dependencies. The repositories come from one CoreComponent and are shared.
 * Screens with a view model get a new one, wired to a MessageDispatcher bound to that activity.
 * Screens reach these methods through componentInstance from their context callbacks, so the
 * fields are set before their onCreate body reads them.
 */
package app.ui.bridge;

import com.devcoder.devplayer.activities.DashboardActivity;
import com.devcoder.devplayer.activities.EditProfileActivity;
import com.devcoder.devplayer.activities.EnterActivity;
import com.devcoder.devplayer.activities.ImportActivity;
import com.devcoder.devplayer.activities.ImportEPGActivity;
import com.devcoder.devplayer.activities.ImportM3uActivity;
import com.devcoder.devplayer.activities.M3uLoginActivity;
import com.devcoder.devplayer.activities.MovieDetailActivity;
import com.devcoder.devplayer.viewmodels.LogViewModel;
import com.devcoder.devplayer.viewmodels.MessageDispatcher;
import com.devcoder.devplayer.viewmodels.MovieSeriesViewModel;

/**
 * The activity component: each inject sets what that screen uses.
 */
public final class ActivityComponent extends BaseActivityComponent {
    /**
     * Holds the app-wide repositories; every component built from it shares the same instances.
     */
    private final CoreComponent core;

    public ActivityComponent(CoreComponent core) {
        this.core = core;
    }

    /**
     * The dashboard gets its own LogViewModel, separate from the one EnterActivity gets, each with
     * a dispatcher for its own activity.
     */
    @Override
    public void inject(DashboardActivity activity) {
        activity.setViewModel(new LogViewModel(core.accountRepository, new MessageDispatcher(activity)));
        activity.setStreamRepository(core.streamRepository);
    }

    @Override
    public void inject(EditProfileActivity activity) {
        activity.setAccountRepository(core.accountRepository);
    }

    @Override
    public void inject(EnterActivity activity) {
        activity.setViewModel(new LogViewModel(core.accountRepository, new MessageDispatcher(activity)));
    }

    /**
     * The import screen needs both repositories: accounts to find the playlist, streams to store
     * it.
     */
    @Override
    public void inject(ImportActivity activity) {
        activity.setAccountRepository(core.accountRepository);
        activity.setStreamRepository(core.streamRepository);
    }

    @Override
    public void inject(ImportEPGActivity activity) {
        activity.setAccountRepository(core.accountRepository);
    }

    @Override
    public void inject(ImportM3uActivity activity) {
        activity.setAccountRepository(core.accountRepository);
        activity.setStreamRepository(core.streamRepository);
    }

    @Override
    public void inject(M3uLoginActivity activity) {
        activity.setAccountRepository(core.accountRepository);
    }

    /**
     * Only a view model is set; the screen reaches the stream repository through it.
     */
    @Override
    public void inject(MovieDetailActivity activity) {
        activity.setViewModel(new MovieSeriesViewModel(core.streamRepository, new MessageDispatcher(activity)));
    }
}
