package app.ui.bridge;

/**
 * All activity injectors, implemented by the activity component.
 */
public interface ActivityInjectors extends DashboardActivityInjector, EditProfileActivityInjector, EnterActivityInjector,
        ImportActivityInjector, ImportEpgActivityInjector, ImportM3uActivityInjector, M3uLoginActivityInjector,
        MovieDetailActivityInjector {
}
