/*
 * Integer sync state codes: FLAG_SYNC_NOT 0, FLAG_SYNCED 1, FLAG_SYNC_ADD 2, FLAG_SYNC_UPDATE 3,
 * FLAG_SYNC_DELETE 4.
 */
package com.valdavo.koiaccounting.feature.sync;

public final class SyncStatusKt {
    public static final int FLAG_SYNCED = 1;
    public static final int FLAG_SYNC_ADD = 2;
    public static final int FLAG_SYNC_DELETE = 4;
    public static final int FLAG_SYNC_NOT = 0;
    public static final int FLAG_SYNC_UPDATE = 3;
}
