package locales;

/** A list of locales over the platform's. */
public final class LocaleListWrapper {
    public final PlatformLocales impl;

    public LocaleListWrapper(PlatformLocales impl) {
        this.impl = impl;
    }

    public final int size() {
        return impl.localeList.size();
    }
}
