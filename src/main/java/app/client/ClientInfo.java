package app.client;

import app.signin.BaseTask;

/** How an API client's calls are made: the mapping of a failed call's status to its exception. */
public final class ClientInfo {
    public static final ClientInfo DEFAULT = new ClientInfo(new BaseTask());

    public final BaseTask mapper;

    public ClientInfo(BaseTask mapper) {
        this.mapper = mapper;
    }
}
