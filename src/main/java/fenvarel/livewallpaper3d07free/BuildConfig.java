package fenvarel.livewallpaper3d07free;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
