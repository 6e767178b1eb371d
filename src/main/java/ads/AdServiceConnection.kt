package ads

import loader.Loadable

/** A load of the image processor's. */
class AdServiceConnection : Loadable
