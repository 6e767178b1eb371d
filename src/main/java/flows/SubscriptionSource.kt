package flows

/** Where subscriptions are taken out. */
class SubscriptionSource
