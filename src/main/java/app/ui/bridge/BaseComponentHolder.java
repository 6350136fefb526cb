/*
 * Abstract type with no body that gathers eleven holder injector interfaces, the holder
 * entry-point provider and the generated marker into one supertype, so a single concrete component
 * can serve every one of those injection targets.
 */
package app.ui.bridge;

import component.GeneratedMarker;
import entrypoints.HolderEntries;
import injectors.EighthHolderInjector;
import injectors.EleventhHolderInjector;
import injectors.FifthHolderInjector;
import injectors.FirstHolderInjector;
import injectors.FourthHolderInjector;
import injectors.NinthHolderInjector;
import injectors.SecondHolderInjector;
import injectors.SeventhHolderInjector;
import injectors.SixthHolderInjector;
import injectors.TenthHolderInjector;
import injectors.ThirdHolderInjector;

public abstract class BaseComponentHolder implements FirstHolderInjector, SecondHolderInjector, ThirdHolderInjector, FourthHolderInjector, FifthHolderInjector, SixthHolderInjector, SeventhHolderInjector, EighthHolderInjector, NinthHolderInjector, TenthHolderInjector, EleventhHolderInjector, HolderEntries.Provider, GeneratedMarker {
}
