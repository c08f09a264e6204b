/*
 * Every accessor forwards its arguments unchanged, in the same order, and returns the target's
 * result as is. The overloads that take a Java Class, plus viewModelDeprecated, go to
 * ClassViewModelLookup, and the rest go to ViewModelLookup. No method here checks, defaults or
 * caches anything itself, so behaviour on null or missing arguments is whatever the target does.
 */
package app.viewmodel;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.DeprecationLevel;

import annotations.NonNull;
import annotations.Nullable;

import functions.Function1;

import reflect.KClass;

import resources.CreationExtras;

import unsigned.Deprecated;

/**
 * Static entry points that delegate view model lookups to {@link ViewModelLookup} and
 * {@link ClassViewModelLookup}.
 */
public final class ViewModels {
    @NonNull
    public static final <VM extends ViewModel> VM viewModel(@NonNull ViewModelStoreOwner owner, @NonNull KClass<VM> modelClass, @Nullable String key, @Nullable ViewModelProvider.Factory factory, @NonNull CreationExtras extras) {
        return ViewModelLookup.viewModel(owner, modelClass, key, factory, extras);
    }

    /**
     * Takes a raw KClass and returns plain ViewModel, so callers cast the result themselves.
     * defaultsMask and marker pass through untouched.
     */
    public static ViewModel viewModelDefaults(ViewModelStoreOwner owner, KClass modelClass, String key, ViewModelProvider.Factory factory, CreationExtras extras, int defaultsMask, Object marker) {
        return ViewModelLookup.viewModelDefaults(owner, modelClass, key, factory, extras, defaultsMask, marker);
    }

    /**
     * The initializer's parameter type is CreationExtras, and when or whether it runs is decided
     * by ViewModelLookup. composer, changed and defaults pass through exactly as given.
     */
    @Composable
    public static final <VM extends ViewModel> VM viewModelWithInitializer(ViewModelStoreOwner owner, String key, Function1<? super CreationExtras, ? extends VM> initializer, Composer composer, int changed, int defaults) {
        return ViewModelLookup.viewModelWithInitializer(owner, key, initializer, composer, changed, defaults);
    }

    /**
     * Marked HIDDEN with a message naming the CreationExtras overloads. It takes neither
     * CreationExtras nor a model class, and it goes to ClassViewModelLookup.
     */
    @Deprecated(level = DeprecationLevel.HIDDEN, message = "Superseded by viewModel that takes CreationExtras")
    @Composable
    public static final <VM extends ViewModel> VM viewModelDeprecated(ViewModelStoreOwner owner, String key, ViewModelProvider.Factory factory, Composer composer, int changed, int defaults) {
        return ClassViewModelLookup.viewModelDeprecated(owner, key, factory, composer, changed, defaults);
    }

    @Composable
    public static final <VM extends ViewModel> VM viewModelWithFactory(ViewModelStoreOwner owner, String key, ViewModelProvider.Factory factory, CreationExtras extras, Composer composer, int changed, int defaults) {
        return ViewModelLookup.viewModelWithFactory(owner, key, factory, extras, composer, changed, defaults);
    }

    /**
     * Takes a raw Java Class and returns plain ViewModel, so the call site needs a cast. It is
     * also marked HIDDEN.
     */
    @Deprecated(level = DeprecationLevel.HIDDEN, message = "Superseded by viewModel that takes CreationExtras")
    @Composable
    public static final ViewModel viewModelOfClass(Class modelClass, ViewModelStoreOwner owner, String key, ViewModelProvider.Factory factory, Composer composer, int changed, int defaults) {
        return ClassViewModelLookup.viewModelOfClass(modelClass, owner, key, factory, composer, changed, defaults);
    }

    /**
     * Mirrors viewModelOfKClass parameter for parameter, except that it takes a Java Class and
     * goes to ClassViewModelLookup instead of ViewModelLookup.
     */
    @NonNull
    @Composable
    public static final <VM extends ViewModel> VM viewModelOfClassWithOwner(@NonNull Class<VM> modelClass, @Nullable ViewModelStoreOwner owner, @Nullable String key, @Nullable ViewModelProvider.Factory factory, @Nullable CreationExtras extras, @Nullable Composer composer, int changed, int defaults) {
        return ClassViewModelLookup.viewModelOfClassWithOwner(modelClass, owner, key, factory, extras, composer, changed, defaults);
    }

    @Composable
    @NonNull
    public static final <VM extends ViewModel> VM viewModelOfKClass(@NonNull KClass<VM> modelClass, @Nullable ViewModelStoreOwner owner, @Nullable String key, @Nullable ViewModelProvider.Factory factory, @Nullable CreationExtras extras, @Nullable Composer composer, int changed, int defaults) {
        return ViewModelLookup.viewModelOfKClass(modelClass, owner, key, factory, extras, composer, changed, defaults);
    }
}
