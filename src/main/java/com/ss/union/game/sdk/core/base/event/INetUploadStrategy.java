package com.ss.union.game.sdk.core.base.event;

import com.ss.union.game.sdk.core.base.constant.LGUris;

/**
 * How stored events reach the event-log endpoint.
 */
public interface INetUploadStrategy {
    /**
     * Built once, when the interface is loaded, with the domain that LGUris gives then.
     */
    String APP_EVENT_LOG_URL = LGUris.path("/game_sdk/light_game/event_log");

    /**
     * @return 0 once uploads are started, or a negative reason why none was
     */
    int handle();
}
