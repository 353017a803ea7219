/*
 * Stores and reads location-trigger records in a Room database for PointEventStore. The records
 * are notification events, fence and beacon events, their locations and app state, zone, app and
 * device details, and pending fence or beacon rows. Writes go through insertion, deletion and
 * update adapters built once in the constructor, and each call runs in its own transaction. Reads
 * query the parent rows, collect their keys into LongSparseArray maps, fill those maps through
 * private batch fetch helpers, then rewind the cursor and build wrapper objects from each row plus
 * the filled maps.
 */
package au.com.melmeren.point.data;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import au.com.melmeren.application.model.Proximity;
import au.com.melmeren.model.geo.ISpatialObject;
import au.com.melmeren.point.data.dbmodel.AppInfoEntity;
import au.com.melmeren.point.data.dbmodel.AppStateEntity;
import au.com.melmeren.point.data.dbmodel.BeaconDetectedEntity;
import au.com.melmeren.point.data.dbmodel.BeaconDetectedWithRelationships;
import au.com.melmeren.point.data.dbmodel.BeaconLostEntity;
import au.com.melmeren.point.data.dbmodel.BeaconLostWithRelationships;
import au.com.melmeren.point.data.dbmodel.DeviceInfo;
import au.com.melmeren.point.data.dbmodel.FenceEnteredEntity;
import au.com.melmeren.point.data.dbmodel.FenceEnteredWithRelationships;
import au.com.melmeren.point.data.dbmodel.FenceExitedEntity;
import au.com.melmeren.point.data.dbmodel.FenceExitedWithRelationships;
import au.com.melmeren.point.data.dbmodel.LocationDetailsEntity;
import au.com.melmeren.point.data.dbmodel.NotificationEventEntity;
import au.com.melmeren.point.data.dbmodel.NotificationWithRelationships;
import au.com.melmeren.point.data.dbmodel.PendingBeacon;
import au.com.melmeren.point.data.dbmodel.PendingBeaconBundle;
import au.com.melmeren.point.data.dbmodel.PendingFence;
import au.com.melmeren.point.data.dbmodel.PendingFenceBundle;
import au.com.melmeren.point.data.dbmodel.ZoneInfo;
import au.com.melmeren.point.model.NotificationType;
import au.com.melmeren.point.model.PendingEvent;
import au.com.melmeren.point.model.TriggerEventNotification;
import au.com.melmeren.point.net.engine.LocationPermission;
import au.com.melmeren.point.net.engine.ViewState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import org.threeten.bp.Instant;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PointEventDaoImpl extends PointEventStore {
  // This database handle is shared by every adapter, query and transaction in the class. Most
  // methods open and close their transaction on it explicitly with beginTransaction,
  // setTransactionSuccessful and endTransaction. The two delegating inserts use withTransaction
  // instead.
  private final RoomDatabase __db;

  // Inserts notification_event_entity rows. The id goes through nullif, so an entity whose
  // databaseId is still 0 gets a fresh id from SQLite instead of being stored as 0.
  // insertNotificationEvent hands that id back to the caller.
  private final EntityInsertionAdapter<NotificationEventEntity> __insertionAdapterOfNotificationEventEntity;

  // This adapter and the other event-table insertion adapters (beacon detected, beacon lost, fence
  // exited) bind every column exactly as the entity holds it, including triggerId. None of them
  // uses nullif, so the caller chooses those values.
  private final EntityInsertionAdapter<FenceEnteredEntity> __insertionAdapterOfFenceEnteredEntity;

  private final EntityInsertionAdapter<BeaconDetectedEntity> __insertionAdapterOfBeaconDetectedEntity;

  private final EntityInsertionAdapter<BeaconLostEntity> __insertionAdapterOfBeaconLostEntity;

  // Inserts location rows. locationId uses nullif, so 0 means "assign a new id".
  // correspondingTriggerId ties the row to an event's triggerId, which is the key the location
  // fetch helper groups by.
  private final EntityInsertionAdapter<LocationDetailsEntity> __insertionAdapterOfLocationDetailsEntity;

  private final EntityInsertionAdapter<FenceExitedEntity> __insertionAdapterOfFenceExitedEntity;

  // The pending fence and pending beacon adapters write eventId explicitly. eventId is also the
  // key their deletion adapters match and the ById lookups search on.
  private final EntityInsertionAdapter<PendingFence> __insertionAdapterOfPendingFence;

  private final EntityInsertionAdapter<PendingBeacon> __insertionAdapterOfPendingBeacon;

  // The app info, app state, device info and zone info adapters all pass their own id column
  // through nullif. An unsaved entity with id 0 is therefore given a new row id when inserted.
  private final EntityInsertionAdapter<AppInfoEntity> __insertionAdapterOfAppInfoEntity;

  private final EntityInsertionAdapter<AppStateEntity> __insertionAdapterOfAppStateEntity;

  private final EntityInsertionAdapter<DeviceInfo> __insertionAdapterOfDeviceInfo;

  private final EntityInsertionAdapter<ZoneInfo> __insertionAdapterOfZoneInfo;

  // Each deletion adapter binds only the key column read from the passed object. Every other field
  // of that object is ignored when the row is matched, so a partly filled object deletes the same
  // row as a complete one.
  private final EntityDeletionOrUpdateAdapter<PendingFence> __deletionAdapterOfPendingFence;

  private final EntityDeletionOrUpdateAdapter<PendingBeacon> __deletionAdapterOfPendingBeacon;

  private final EntityDeletionOrUpdateAdapter<NotificationEventEntity> __deletionAdapterOfNotificationEventEntity;

  private final EntityDeletionOrUpdateAdapter<ZoneInfo> __deletionAdapterOfZoneInfo;

  private final EntityDeletionOrUpdateAdapter<AppInfoEntity> __deletionAdapterOfAppInfoEntity;

  private final EntityDeletionOrUpdateAdapter<DeviceInfo> __deletionAdapterOfDeviceInfo;

  // The four event-table deletion adapters match on triggerId, not on correspondingNotificationId.
  // They remove the event rows whose triggerId equals the object's triggerId, and leave the
  // notification's other events alone.
  private final EntityDeletionOrUpdateAdapter<FenceEnteredEntity> __deletionAdapterOfFenceEnteredEntity;

  private final EntityDeletionOrUpdateAdapter<FenceExitedEntity> __deletionAdapterOfFenceExitedEntity;

  private final EntityDeletionOrUpdateAdapter<BeaconDetectedEntity> __deletionAdapterOfBeaconDetectedEntity;

  private final EntityDeletionOrUpdateAdapter<BeaconLostEntity> __deletionAdapterOfBeaconLostEntity;

  private final EntityDeletionOrUpdateAdapter<LocationDetailsEntity> __deletionAdapterOfLocationDetailsEntity;

  private final EntityDeletionOrUpdateAdapter<AppStateEntity> __deletionAdapterOfAppStateEntity;

  // Update adapter for notification events. It rewrites every column of the row whose
  // notificationId equals the entity's databaseId, and only updateNotificationEvent uses it.
  private final EntityDeletionOrUpdateAdapter<NotificationEventEntity> __updateAdapterOfNotificationEventEntity;
  
  // Converts UUIDs to and from text for triggerChainId, installRef, projectId and the fence,
  // beacon and zone ids. Whenever it yields null, the bind code writes SQL NULL instead.
  private final UuidConverter __uuidConverter = new UuidConverter();

  // Maps NotificationType to and from its stored string. The notification adapters use it, and so
  // do both lookups that filter on chain id and type.
  private final NotificationTypeConverter __notificationTypeConverter = new NotificationTypeConverter();
  
  // Turns Instant values into epoch milliseconds and back. Only lastRuleUpdate is null-checked
  // before conversion. eventTime, submissionTime and location time go straight into bindLong, so
  // the adapters never write those columns as NULL.
  private final InstantConverter __instantConverter = new InstantConverter();

  // Converts the beacon Proximity value to and from its text column in event_beacon_detected and
  // event_beacon_lost.
  private final ProximityConverter __proximityConverter = new ProximityConverter();

  // Writes a pending fence or beacon's ISpatialObject into the spatialObject text column. The
  // pending readers parse it back from that column when they rebuild the row.
  private final SpatialObjectConverter __spatialObjectConverter = new SpatialObjectConverter();

  // Serialises string-to-string maps for customEventMetaData in app_info and customData in
  // zone_info. Writes use serializeMetaData and reads use parseMetaData.
  private final MetaDataConverter __mapConverter = new MetaDataConverter();

  // Converts LocationPermission for app_state. The insert uses toDbString and the app-state helper
  // reads it back with fromString.
  private final LocationPermissionConverter __locationPermissionConverter = new LocationPermissionConverter();
  
  // Converts ViewState for app_state. As with the permission converter, writing goes through
  // toDbString and reading through fromString.
  private final ViewStateConverter __viewStateConverter = new ViewStateConverter();
// Builds every adapter against the supplied database. Each anonymous adapter supplies only SQL
// text and a bind method. Its statement is used when a public method calls insert,
// insertAndReturnId, handle or handleMultiple on it.
public PointEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationEventEntity = new EntityInsertionAdapter<NotificationEventEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL when the id is 0, and SQLite then picks the next rowid. For
        // example, in an empty table an entity with databaseId 0 gets id 1. An entity with
        // databaseId 5 is stored as 5, and under OR ABORT an id that clashes with an existing row
        // makes the insert throw.
        return "INSERT OR ABORT INTO `notification_event_entity` (`notificationId`,`triggerChainId`,`notificationType`,`installRef`,`projectId`,`retryCount`,`submissionTime`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationEventEntity value) {
        // Bind positions follow the column list in createQuery: 1 is the id fed to nullif, 2 to 5
        // are the converted text columns, 6 is retryCount and 7 is submissionTime. Reordering
        // either side without the other would store values in the wrong columns.
        stmt.bindLong(1, value.getDatabaseId());
        String _tmp;
        // A null UUID, or one the converter maps to null, is stored as SQL NULL. The same
        // null-or-string pattern repeats for the notification type, installRef and projectId.
        _tmp = __uuidConverter.toDbString(value.getTriggerChainId());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        String _tmp_1;
        _tmp_1 = __notificationTypeConverter.toDbString(value.getNotificationType());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        String _tmp_2;
        _tmp_2 = __uuidConverter.toDbString(value.getInstallRef());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        String _tmp_3;
        _tmp_3 = __uuidConverter.toDbString(value.getProjectId());
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_3);
        }
        // retryCount is bound as a long with no null case, so every stored notification carries a
        // number here.
        stmt.bindLong(6, value.getRetryCount());
        // submissionTime is converted without a null check and bound as a long, so this column is
        // never written as NULL by this adapter.
        stmt.bindLong(7, __instantConverter.toEpochMillis(value.getSubmissionTime()));
      }
    };
    // Fence-entered insertion adapter. Its rows belong to a notification through
    // correspondingNotificationId and own their locations and app state through triggerId.
    this.__insertionAdapterOfFenceEnteredEntity = new EntityInsertionAdapter<FenceEnteredEntity>(__db) {
      @Override
      public String createQuery() {
        // No column uses nullif. correspondingNotificationId and triggerId are stored exactly as
        // the entity holds them, so a triggerId of 0 is stored as 0 and is not replaced by a fresh
        // id.
        return "INSERT OR ABORT INTO `event_fence_entered` (`correspondingNotificationId`,`fenceId`,`fenceName`,`eventTime`,`triggerId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FenceEnteredEntity value) {
        // correspondingNotificationId is the column the fence-entered fetch helper matches against
        // the requested keys when it rebuilds notifications and pending fence bundles.
        stmt.bindLong(1, value.getCorrespondingNotificationId());
        String _tmp;
        _tmp = __uuidConverter.toDbString(value.getFenceId());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getFenceName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFenceName());
        }
        // The event time is stored as epoch milliseconds. The time-range readers compare this
        // value with the epoch milliseconds of the time argument.
        stmt.bindLong(4, __instantConverter.toEpochMillis(value.getEventTime()));
        // triggerId is bound last. It is the key used later to look up this event's location rows
        // and app state, and the key the deletion adapter removes by.
        stmt.bindLong(5, value.getTriggerId());
      }
    };
    // Beacon-detected insertion adapter. It has the same layout as the fence-entered insert, with
    // beaconId, beaconName and proximity in place of the fence columns.
    this.__insertionAdapterOfBeaconDetectedEntity = new EntityInsertionAdapter<BeaconDetectedEntity>(__db) {
      @Override
      public String createQuery() {
        // triggerId and correspondingNotificationId are bound verbatim here too.
        // insertBeaconDetected returns whatever row id SQLite reports for the insert.
        return "INSERT OR ABORT INTO `event_beacon_detected` (`correspondingNotificationId`,`beaconId`,`beaconName`,`proximity`,`eventTime`,`triggerId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BeaconDetectedEntity value) {
        stmt.bindLong(1, value.getCorrespondingNotificationId());
        String _tmp;
        _tmp = __uuidConverter.toDbString(value.getBeaconId());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getBeaconName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBeaconName());
        }
        String _tmp_1;
        // Proximity goes through its converter and is stored as NULL when the converter returns
        // null. On read, a NULL cell is passed back through fromDbString.
        _tmp_1 = __proximityConverter.toDbString(value.getProximity());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        stmt.bindLong(5, __instantConverter.toEpochMillis(value.getEventTime()));
        stmt.bindLong(6, value.getTriggerId());
      }
    };
    // Beacon-lost insertion adapter. It extends the beacon-detected layout with a dwellTime
    // column.
    this.__insertionAdapterOfBeaconLostEntity = new EntityInsertionAdapter<BeaconLostEntity>(__db) {
      @Override
      public String createQuery() {
        // dwellTime sits at position 5, ahead of eventTime and triggerId. The bind calls below
        // must keep this order for each value to land in its column.
        return "INSERT OR ABORT INTO `event_beacon_lost` (`correspondingNotificationId`,`beaconId`,`beaconName`,`proximity`,`dwellTime`,`eventTime`,`triggerId`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BeaconLostEntity value) {
        stmt.bindLong(1, value.getCorrespondingNotificationId());
        String _tmp;
        _tmp = __uuidConverter.toDbString(value.getBeaconId());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getBeaconName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBeaconName());
        }
        String _tmp_1;
        _tmp_1 = __proximityConverter.toDbString(value.getProximity());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        // dwellTime is a plain long with no null case. Readers that find the column absent fall
        // back to 0.
        stmt.bindLong(5, value.getDwellTime());
        stmt.bindLong(6, __instantConverter.toEpochMillis(value.getEventTime()));
        stmt.bindLong(7, value.getTriggerId());
      }
    };
    // Location insertion adapter. It is the only event-related table here whose row key goes
    // through nullif.
    this.__insertionAdapterOfLocationDetailsEntity = new EntityInsertionAdapter<LocationDetailsEntity>(__db) {
      @Override
      public String createQuery() {
        // locationId goes through nullif, so a new entity with id 0 gets an id from SQLite. The
        // remaining nine columns are bound in the listed order.
        return "INSERT OR ABORT INTO `location` (`locationId`,`correspondingTriggerId`,`longitude`,`latitude`,`horizontalAccuracy`,`time`,`altitude`,`verticalAccuracy`,`bearing`,`speed`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationDetailsEntity value) {
        stmt.bindLong(1, value.getDatabaseId());
        // correspondingTriggerId links the location to an event's triggerId. The location fetch
        // helper gathers all rows with the same value into one list.
        stmt.bindLong(2, value.getCorrespondingTriggerId());
        // Longitude, latitude and horizontal accuracy are always bound as numbers. Only the four
        // optional measurements below can be stored as NULL.
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindDouble(4, value.getLatitude());
        stmt.bindDouble(5, value.getHorizontalAccuracy());
        stmt.bindLong(6, __instantConverter.toEpochMillis(value.getTime()));
        // A null altitude is written as SQL NULL. The location reader checks isNull before
        // getDouble, so it comes back as null and not as a number. Vertical accuracy, bearing and
        // speed follow the same rule.
        if (value.getAltitude() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getAltitude());
        }
        if (value.getVerticalAccuracy() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getVerticalAccuracy());
        }
        if (value.getBearing() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getBearing());
        }
        if (value.getSpeed() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getSpeed());
        }
      }
    };
    // Fence-exited insertion adapter. It extends the fence-entered layout with distance,
    // distanceRequired and dwellTime.
    this.__insertionAdapterOfFenceExitedEntity = new EntityInsertionAdapter<FenceExitedEntity>(__db) {
      @Override
      public String createQuery() {
        // Like the other event inserts, there is no nullif. The caller's triggerId and
        // correspondingNotificationId are stored exactly as given.
        return "INSERT OR ABORT INTO `event_fence_exited` (`correspondingNotificationId`,`fenceId`,`fenceName`,`distance`,`distanceRequired`,`dwellTime`,`eventTime`,`triggerId`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FenceExitedEntity value) {
        stmt.bindLong(1, value.getCorrespondingNotificationId());
        String _tmp;
        _tmp = __uuidConverter.toDbString(value.getFenceId());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getFenceName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFenceName());
        }
        // distance and distanceRequired go in with bindDouble and dwellTime with bindLong, so this
        // adapter stores none of them as NULL.
        stmt.bindDouble(4, value.getDistance());
        stmt.bindDouble(5, value.getDistanceRequired());
        stmt.bindLong(6, value.getDwellTime());
        stmt.bindLong(7, __instantConverter.toEpochMillis(value.getEventTime()));
        stmt.bindLong(8, value.getTriggerId());
      }
    };
    this.__insertionAdapterOfPendingFence = new EntityInsertionAdapter<PendingFence>(__db) {
      @Override
      public String createQuery() {
        // eventId is bound as given, with no nullif, so the caller chooses it.
        // insertNewPendingFence returns the row id SQLite reports for the insert.
        return "INSERT OR ABORT INTO `pending_fence` (`triggerChainId`,`spatialObject`,`eventId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingFence value) {
        String _tmp;
        _tmp = __uuidConverter.toDbString(value.getTriggerChainId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        String _tmp_1;
        // The spatial object is flattened to text by its converter. A null result is stored as
        // NULL, which the readers turn back into a null string passed to fromDbString.
        _tmp_1 = __spatialObjectConverter.toDbString(value.getSpatialObject());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        // eventId is the key that the deletion adapter and getPendingFenceBundleById match on. The
        // bundle readers also use it as the key for the zone and fence-entry relations.
        stmt.bindLong(3, value.getEventId());
      }
    };
    this.__insertionAdapterOfPendingBeacon = new EntityInsertionAdapter<PendingBeacon>(__db) {
      @Override
      public String createQuery() {
        // The pending beacon table has the same three columns as pending_fence. Bind order and
        // null handling are identical.
        return "INSERT OR ABORT INTO `pending_beacon` (`triggerChainId`,`spatialObject`,`eventId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingBeacon value) {
        String _tmp;
        _tmp = __uuidConverter.toDbString(value.getTriggerChainId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        String _tmp_1;
        _tmp_1 = __spatialObjectConverter.toDbString(value.getSpatialObject());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        stmt.bindLong(3, value.getEventId());
      }
    };
    // App info insertion adapter. One row per notification is expected by the reader, which keeps
    // one entry per key.
    this.__insertionAdapterOfAppInfoEntity = new EntityInsertionAdapter<AppInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // appInfoId goes through nullif. correspondingNotificationId links the row to its
        // notification and is the key the app-info helper matches.
        return "INSERT OR ABORT INTO `app_info` (`appInfoId`,`correspondingNotificationId`,`customerApplicationId`,`appBuildVersion`,`customEventMetaData`,`sdkVersion`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppInfoEntity value) {
        // Position 1 feeds nullif, so a databaseId of 0 here becomes a fresh id. Any other value
        // is stored as that id.
        stmt.bindLong(1, value.getDatabaseId());
        stmt.bindLong(2, value.getCorrespondingNotificationId());
        if (value.getCustomerApplicationId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCustomerApplicationId());
        }
        if (value.getAppBuildVersion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAppBuildVersion());
        }
        final String _tmp;
        // The metadata map is flattened to one string. A null result from the converter stores
        // NULL in customEventMetaData.
        _tmp = __mapConverter.serializeMetaData(value.getCustomEventMetaData());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.getSdkVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSdkVersion());
        }
      }
    };
    // App state insertion adapter. Rows hang off a trigger id, not a notification id.
    this.__insertionAdapterOfAppStateEntity = new EntityInsertionAdapter<AppStateEntity>(__db) {
      @Override
      public String createQuery() {
        // appStateId goes through nullif. correspondingTriggerId is matched against event
        // triggerIds by the app-state helper.
        return "INSERT OR ABORT INTO `app_state` (`appStateId`,`correspondingTriggerId`,`locationPermission`,`batteryLevel`,`lastRuleUpdate`,`viewState`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppStateEntity value) {
        stmt.bindLong(1, value.getDatabaseId());
        stmt.bindLong(2, value.getCorrespondingTriggerId());
        String _tmp;
        _tmp = __locationPermissionConverter.toDbString(value.getLocationPermission());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // batteryLevel is bound as a long straight from the getter, with no null case.
        stmt.bindLong(4, value.getBatteryLevel());
        // lastRuleUpdate is optional. It is checked for null before conversion, unlike the event
        // times, and the app-state helper reads it back with an isNull check.
        if (value.getLastRuleUpdate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, __instantConverter.toEpochMillis(value.getLastRuleUpdate()));
        }
        String _tmp_1;
        // The view state goes through its converter. A null result is stored as NULL.
        _tmp_1 = __viewStateConverter.toDbString(value.getViewState());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfDeviceInfo = new EntityInsertionAdapter<DeviceInfo>(__db) {
      @Override
      public String createQuery() {
        // Device rows use deviceInfoId, not databaseId, as the nullif key. os, osVersion and
        // deviceType are each nullable text.
        return "INSERT OR ABORT INTO `device_info` (`deviceInfoId`,`correspondingNotificationId`,`os`,`osVersion`,`deviceType`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceInfo value) {
        // Position 1 is the device row id. When it is 0, nullif lets SQLite assign the next id.
        stmt.bindLong(1, value.getDeviceInfoId());
        stmt.bindLong(2, value.getCorrespondingNotificationId());
        if (value.getOs() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOs());
        }
        if (value.getOsVersion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOsVersion());
        }
        if (value.getDeviceType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDeviceType());
        }
      }
    };
    // Zone info insertion adapter, linked to a notification through correspondingNotificationId.
    this.__insertionAdapterOfZoneInfo = new EntityInsertionAdapter<ZoneInfo>(__db) {
      @Override
      public String createQuery() {
        // zoneId goes through nullif. id is the zone's UUID, which is separate from the row key,
        // and customData is a flattened map.
        return "INSERT OR ABORT INTO `zone_info` (`zoneId`,`correspondingNotificationId`,`id`,`name`,`customData`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ZoneInfo value) {
        stmt.bindLong(1, value.getZoneId());
        stmt.bindLong(2, value.getCorrespondingNotificationId());
        String _tmp;
        // The zone UUID passes through the same converter as the other ids and becomes NULL when
        // the converter returns null.
        _tmp = __uuidConverter.toDbString(value.getId());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        final String _tmp_1;
        // customData is serialised like app metadata. A null result is stored as NULL.
        _tmp_1 = __mapConverter.serializeMetaData(value.getCustomData());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
      }
    };
    // Deletion adapter for pending fences. It matches only eventId.
    this.__deletionAdapterOfPendingFence = new EntityDeletionOrUpdateAdapter<PendingFence>(__db) {
      @Override
      public String createQuery() {
        // Deleting a PendingFence whose eventId is 12 removes the row with eventId 12, whatever
        // its chain id or spatial object.
        return "DELETE FROM `pending_fence` WHERE `eventId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingFence value) {
        // Only the event id is bound, so the other getters of the object are never called during
        // deletion.
        stmt.bindLong(1, value.getEventId());
      }
    };
    this.__deletionAdapterOfPendingBeacon = new EntityDeletionOrUpdateAdapter<PendingBeacon>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `pending_beacon` WHERE `eventId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingBeacon value) {
        stmt.bindLong(1, value.getEventId());
      }
    };
    // Deletion adapter for notification events, keyed on notificationId.
    this.__deletionAdapterOfNotificationEventEntity = new EntityDeletionOrUpdateAdapter<NotificationEventEntity>(__db) {
      @Override
      public String createQuery() {
        // The entity's databaseId must already hold the stored id. The insert turns id 0 into a
        // fresh id and only returns it, so an entity still holding 0 matches no row inserted
        // through this class and nothing is deleted.
        return "DELETE FROM `notification_event_entity` WHERE `notificationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationEventEntity value) {
        stmt.bindLong(1, value.getDatabaseId());
      }
    };
    // Zone deletion matches zoneId alone.
    this.__deletionAdapterOfZoneInfo = new EntityDeletionOrUpdateAdapter<ZoneInfo>(__db) {
      @Override
      public String createQuery() {
        // Like the other row-id deletions, this needs the id SQLite assigned. A ZoneInfo still
        // holding 0 removes nothing.
        return "DELETE FROM `zone_info` WHERE `zoneId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ZoneInfo value) {
        stmt.bindLong(1, value.getZoneId());
      }
    };
    // App info deletion adapter, keyed on appInfoId.
    this.__deletionAdapterOfAppInfoEntity = new EntityDeletionOrUpdateAdapter<AppInfoEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `app_info` WHERE `appInfoId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppInfoEntity value) {
        stmt.bindLong(1, value.getDatabaseId());
      }
    };
    // Device deletion matches deviceInfoId, read through getDeviceInfoId rather than a databaseId
    // getter.
    this.__deletionAdapterOfDeviceInfo = new EntityDeletionOrUpdateAdapter<DeviceInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `device_info` WHERE `deviceInfoId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceInfo value) {
        stmt.bindLong(1, value.getDeviceInfoId());
      }
    };
    // Fence-entered deletion adapter.
    this.__deletionAdapterOfFenceEnteredEntity = new EntityDeletionOrUpdateAdapter<FenceEnteredEntity>(__db) {
      @Override
      public String createQuery() {
        // Matching is on triggerId, so deleteFenceEnteredEntities removes rows by trigger id and
        // not by notification id. The other three event tables follow the same rule.
        return "DELETE FROM `event_fence_entered` WHERE `triggerId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FenceEnteredEntity value) {
        stmt.bindLong(1, value.getTriggerId());
      }
    };
    // Fence-exited rows are deleted by triggerId as well. Their location and app_state rows are
    // not touched here.
    this.__deletionAdapterOfFenceExitedEntity = new EntityDeletionOrUpdateAdapter<FenceExitedEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `event_fence_exited` WHERE `triggerId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FenceExitedEntity value) {
        stmt.bindLong(1, value.getTriggerId());
      }
    };
    // Beacon-detected deletion, keyed on triggerId.
    this.__deletionAdapterOfBeaconDetectedEntity = new EntityDeletionOrUpdateAdapter<BeaconDetectedEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `event_beacon_detected` WHERE `triggerId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BeaconDetectedEntity value) {
        stmt.bindLong(1, value.getTriggerId());
      }
    };
    // Beacon-lost deletion, keyed on triggerId.
    this.__deletionAdapterOfBeaconLostEntity = new EntityDeletionOrUpdateAdapter<BeaconLostEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `event_beacon_lost` WHERE `triggerId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BeaconLostEntity value) {
        stmt.bindLong(1, value.getTriggerId());
      }
    };
    // Location deletion matches locationId. The caller needs locations whose databaseId was
    // filled, for example ones read back by the location helper.
    this.__deletionAdapterOfLocationDetailsEntity = new EntityDeletionOrUpdateAdapter<LocationDetailsEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `location` WHERE `locationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationDetailsEntity value) {
        stmt.bindLong(1, value.getDatabaseId());
      }
    };
    // App state deletion matches appStateId, the id the app-state helper sets through
    // setDatabaseId when it rebuilds the entity.
    this.__deletionAdapterOfAppStateEntity = new EntityDeletionOrUpdateAdapter<AppStateEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `app_state` WHERE `appStateId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppStateEntity value) {
        stmt.bindLong(1, value.getDatabaseId());
      }
    };
    // Update adapter that rewrites one notification row in full.
    this.__updateAdapterOfNotificationEventEntity = new EntityDeletionOrUpdateAdapter<NotificationEventEntity>(__db) {
      @Override
      public String createQuery() {
        // notificationId is set to the same value the WHERE clause matches, since both binds use
        // databaseId, so the key never changes. OR ABORT makes a constraint failure throw and roll
        // back the call. A databaseId that matches no row changes nothing and raises no error.
        return "UPDATE OR ABORT `notification_event_entity` SET `notificationId` = ?,`triggerChainId` = ?,`notificationType` = ?,`installRef` = ?,`projectId` = ?,`retryCount` = ?,`submissionTime` = ? WHERE `notificationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationEventEntity value) {
        stmt.bindLong(1, value.getDatabaseId());
        String _tmp;
        _tmp = __uuidConverter.toDbString(value.getTriggerChainId());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        String _tmp_1;
        _tmp_1 = __notificationTypeConverter.toDbString(value.getNotificationType());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        String _tmp_2;
        _tmp_2 = __uuidConverter.toDbString(value.getInstallRef());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        String _tmp_3;
        _tmp_3 = __uuidConverter.toDbString(value.getProjectId());
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_3);
        }
        stmt.bindLong(6, value.getRetryCount());
        stmt.bindLong(7, __instantConverter.toEpochMillis(value.getSubmissionTime()));
        // Position 8 feeds the WHERE clause. It repeats position 1 so the update targets the
        // entity's own row.
        stmt.bindLong(8, value.getDatabaseId());
      }
    };
  }

  // Fills a map keyed by notification id with the zone_info row whose correspondingNotificationId
  // equals that key. Callers put each key with a null value. On return, keys with a matching row
  // hold a ZoneInfo and the rest stay null. The pending readers pass eventId values as the keys.
  private void __fetchRelationshipzoneInfoAscomBluedotPointDataDbmodelZoneInfo(
      androidx.collection.LongSparseArray<ZoneInfo> _map) {
    // An empty map means there were no parent rows, so the query is skipped and nothing changes.
    if (_map.isEmpty()) {
      return;
    }
    // SQLite limits the number of bound parameters, so larger maps are split into batches of at
    // most MAX_BIND_PARAMETER_CNT keys, each loaded by a recursive call. With a limit of 999 and
    // 2,100 keys, the calls see 999, 999 and 102 keys.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      androidx.collection.LongSparseArray<ZoneInfo> _tmpInnerMap = new androidx.collection.LongSparseArray<ZoneInfo>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The batch holds keys only. Values start null so the recursive call can fill them exactly
        // as it would for a small map.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipzoneInfoAscomBluedotPointDataDbmodelZoneInfo(_tmpInnerMap);
          // Copying the batch back only overwrites keys that _map already holds. Its size
          // therefore stays at _limit, and the keyAt indices used by the loop stay valid.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new androidx.collection.LongSparseArray<ZoneInfo>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Leftover keys that did not fill a whole batch are loaded and copied back here. When the
      // count divides exactly, _tmpIndex is 0 and no extra query runs.
      if (_tmpIndex > 0) {
        __fetchRelationshipzoneInfoAscomBluedotPointDataDbmodelZoneInfo(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    // Builds one IN list with a placeholder per key. Three keys give IN (?,?,?), bound below in
    // the map's ascending key order.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `zoneId`,`correspondingNotificationId`,`id`,`name`,`customData` FROM `zone_info` WHERE `correspondingNotificationId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of keys, because the IN list is the only parameter in
    // this query.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Placeholders are numbered from 1, so the first key goes to index 1 and the last to index
    // _inputSize.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "correspondingNotificationId");
      // Without a correspondingNotificationId column nothing can be matched. The method returns
      // with every value still null, and the finally block still closes the cursor.
      if (_itemKeyIndex == -1) {
        return;
      }
      // These indices use getColumnIndex, which returns -1 for a missing column. Each read below
      // checks that and falls back to 0 or null instead of throwing.
      final int _cursorIndexOfZoneId = CursorUtil.getColumnIndex(_cursor, "zoneId");
      final int _cursorIndexOfCorrespondingNotificationId = CursorUtil.getColumnIndex(_cursor, "correspondingNotificationId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfCustomData = CursorUtil.getColumnIndex(_cursor, "customData");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Only rows whose key was requested are used, so values never appear under keys the caller
        // did not ask for.
        if (_map.containsKey(_tmpKey)) {
          final ZoneInfo _item_1;
          final long _tmpCorrespondingNotificationId;
          if (_cursorIndexOfCorrespondingNotificationId == -1) {
            _tmpCorrespondingNotificationId = 0;
          } else {
            _tmpCorrespondingNotificationId = _cursor.getLong(_cursorIndexOfCorrespondingNotificationId);
          }
          final UUID _tmpId;
          if (_cursorIndexOfId == -1) {
            _tmpId = null;
          } else {
            final String _tmp = _cursor.getString(_cursorIndexOfId);
            _tmpId = __uuidConverter.fromDbString(_tmp);
          }
          final String _tmpName;
          if (_cursorIndexOfName == -1) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final Map<String, String> _tmpCustomData;
          if (_cursorIndexOfCustomData == -1) {
            _tmpCustomData = null;
          } else {
            final String _tmp_1 = _cursor.getString(_cursorIndexOfCustomData);
            _tmpCustomData = __mapConverter.parseMetaData(_tmp_1);
          }
          _item_1 = new ZoneInfo(_tmpCorrespondingNotificationId,_tmpId,_tmpName,_tmpCustomData);
          // zoneId is not a constructor argument, so it is set afterwards, and only when the
          // column is present. Otherwise the object keeps whatever default its constructor gives.
          if(_cursorIndexOfZoneId != -1) {
            _item_1.setZoneId(_cursor.getLong(_cursorIndexOfZoneId));
          }
          // A plain put keeps one ZoneInfo per key. If notification 7 has two zone_info rows, the
          // later row in cursor order replaces the earlier one.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      // The cursor is closed on every exit path, including the early return above and any
      // exception from a converter.
      _cursor.close();
    }
  }

  // Loads app_info rows keyed by correspondingNotificationId, with the same batching and lookup as
  // the zone helper. Keys without a row keep their null value. With several rows per key, the last
  // one read is kept.
  private void __fetchRelationshipappInfoAscomBluedotPointDataDbmodelAppInfoEntity(
      androidx.collection.LongSparseArray<AppInfoEntity> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Oversized maps are split at the bind-parameter limit, and each batch's results are copied
    // back with putAll, which only overwrites keys already present.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      androidx.collection.LongSparseArray<AppInfoEntity> _tmpInnerMap = new androidx.collection.LongSparseArray<AppInfoEntity>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipappInfoAscomBluedotPointDataDbmodelAppInfoEntity(_tmpInnerMap);
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new androidx.collection.LongSparseArray<AppInfoEntity>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipappInfoAscomBluedotPointDataDbmodelAppInfoEntity(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects every app_info column so the entity can be rebuilt in full, including the metadata
    // text that parseMetaData turns back into a map.
    _stringBuilder.append("SELECT `appInfoId`,`correspondingNotificationId`,`customerApplicationId`,`appBuildVersion`,`customEventMetaData`,`sdkVersion` FROM `app_info` WHERE `correspondingNotificationId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "correspondingNotificationId");
      // If the key column is missing, the method returns early and leaves each requested app info
      // null. The notification readers then pass that null into NotificationWithRelationships.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfDatabaseId = CursorUtil.getColumnIndex(_cursor, "appInfoId");
      final int _cursorIndexOfCorrespondingNotificationId = CursorUtil.getColumnIndex(_cursor, "correspondingNotificationId");
      final int _cursorIndexOfCustomerApplicationId = CursorUtil.getColumnIndex(_cursor, "customerApplicationId");
      final int _cursorIndexOfAppBuildVersion = CursorUtil.getColumnIndex(_cursor, "appBuildVersion");
      final int _cursorIndexOfCustomEventMetaData = CursorUtil.getColumnIndex(_cursor, "customEventMetaData");
      final int _cursorIndexOfSdkVersion = CursorUtil.getColumnIndex(_cursor, "sdkVersion");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        if (_map.containsKey(_tmpKey)) {
          final AppInfoEntity _item_1;
          final long _tmpCorrespondingNotificationId;
          if (_cursorIndexOfCorrespondingNotificationId == -1) {
            _tmpCorrespondingNotificationId = 0;
          } else {
            _tmpCorrespondingNotificationId = _cursor.getLong(_cursorIndexOfCorrespondingNotificationId);
          }
          final String _tmpCustomerApplicationId;
          if (_cursorIndexOfCustomerApplicationId == -1) {
            _tmpCustomerApplicationId = null;
          } else {
            _tmpCustomerApplicationId = _cursor.getString(_cursorIndexOfCustomerApplicationId);
          }
          final String _tmpAppBuildVersion;
          if (_cursorIndexOfAppBuildVersion == -1) {
            _tmpAppBuildVersion = null;
          } else {
            _tmpAppBuildVersion = _cursor.getString(_cursorIndexOfAppBuildVersion);
          }
          final Map<String, String> _tmpCustomEventMetaData;
          if (_cursorIndexOfCustomEventMetaData == -1) {
            _tmpCustomEventMetaData = null;
          } else {
            final String _tmp = _cursor.getString(_cursorIndexOfCustomEventMetaData);
            // customEventMetaData is parsed whenever the column exists. A NULL cell reaches
            // parseMetaData as a null string, and whatever it returns is used as is.
            _tmpCustomEventMetaData = __mapConverter.parseMetaData(_tmp);
          }
          final String _tmpSdkVersion;
          if (_cursorIndexOfSdkVersion == -1) {
            _tmpSdkVersion = null;
          } else {
            _tmpSdkVersion = _cursor.getString(_cursorIndexOfSdkVersion);
          }
          _item_1 = new AppInfoEntity(_tmpCorrespondingNotificationId,_tmpCustomerApplicationId,_tmpAppBuildVersion,_tmpCustomEventMetaData,_tmpSdkVersion);
          // appInfoId is applied after construction through setDatabaseId, so the rebuilt object
          // can later be passed to deleteAppInfo and match its row.
          if(_cursorIndexOfDatabaseId != -1) {
            _item_1.setDatabaseId(_cursor.getLong(_cursorIndexOfDatabaseId));
          }
          // Last row wins per notification id, as in the zone helper.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Loads device_info rows per notification id with the same batching and last-row-wins rule.
  // Unmatched keys stay null.
  private void __fetchRelationshipdeviceInfoAscomBluedotPointDataDbmodelDeviceInfo(
      androidx.collection.LongSparseArray<DeviceInfo> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Batches beyond the bind-parameter limit recurse on key-only copies and are copied back into
    // _map.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      androidx.collection.LongSparseArray<DeviceInfo> _tmpInnerMap = new androidx.collection.LongSparseArray<DeviceInfo>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipdeviceInfoAscomBluedotPointDataDbmodelDeviceInfo(_tmpInnerMap);
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new androidx.collection.LongSparseArray<DeviceInfo>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipdeviceInfoAscomBluedotPointDataDbmodelDeviceInfo(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The device query lists its columns explicitly, so the indices below are found even if the
    // table gains columns.
    _stringBuilder.append("SELECT `deviceInfoId`,`correspondingNotificationId`,`os`,`osVersion`,`deviceType` FROM `device_info` WHERE `correspondingNotificationId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "correspondingNotificationId");
      // A missing key column ends the load with all device entries left null.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfDeviceInfoId = CursorUtil.getColumnIndex(_cursor, "deviceInfoId");
      final int _cursorIndexOfCorrespondingNotificationId = CursorUtil.getColumnIndex(_cursor, "correspondingNotificationId");
      final int _cursorIndexOfOs = CursorUtil.getColumnIndex(_cursor, "os");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndex(_cursor, "osVersion");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndex(_cursor, "deviceType");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        if (_map.containsKey(_tmpKey)) {
          final DeviceInfo _item_1;
          final long _tmpCorrespondingNotificationId;
          if (_cursorIndexOfCorrespondingNotificationId == -1) {
            _tmpCorrespondingNotificationId = 0;
          } else {
            _tmpCorrespondingNotificationId = _cursor.getLong(_cursorIndexOfCorrespondingNotificationId);
          }
          final String _tmpOs;
          if (_cursorIndexOfOs == -1) {
            _tmpOs = null;
          } else {
            _tmpOs = _cursor.getString(_cursorIndexOfOs);
          }
          final String _tmpOsVersion;
          if (_cursorIndexOfOsVersion == -1) {
            _tmpOsVersion = null;
          } else {
            _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
          }
          final String _tmpDeviceType;
          if (_cursorIndexOfDeviceType == -1) {
            _tmpDeviceType = null;
          } else {
            _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType);
          }
          _item_1 = new DeviceInfo(_tmpCorrespondingNotificationId,_tmpOs,_tmpOsVersion,_tmpDeviceType);
          if(_cursorIndexOfDeviceInfoId != -1) {
            // deviceInfoId is set through its own setter after construction, and only when the
            // column is present.
            _item_1.setDeviceInfoId(_cursor.getLong(_cursorIndexOfDeviceInfoId));
          }
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Appends location rows to the list stored under each trigger id. Unlike the single-valued
  // helpers, this one relies on the caller putting a list under every key. Rows for a key whose
  // value is null are dropped.
  private void __fetchRelationshiplocationAscomBluedotPointDataDbmodelLocationDetailsEntity(
      androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // The batch split mirrors the other helpers, but the recursion works on the caller's own list
    // objects.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>> _tmpInnerMap = new androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Batches copy the list references, not empty slots. The recursive call adds rows straight
        // into the caller's lists, so no putAll is needed afterwards.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshiplocationAscomBluedotPointDataDbmodelLocationDetailsEntity(_tmpInnerMap);
          _tmpInnerMap = new androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshiplocationAscomBluedotPointDataDbmodelLocationDetailsEntity(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Matches correspondingTriggerId against the event trigger ids collected by the caller, so one
    // event can gain any number of locations.
    _stringBuilder.append("SELECT `locationId`,`correspondingTriggerId`,`longitude`,`latitude`,`horizontalAccuracy`,`time`,`altitude`,`verticalAccuracy`,`bearing`,`speed` FROM `location` WHERE `correspondingTriggerId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "correspondingTriggerId");
      // If the key column is absent, every list is left empty as the caller created it.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfDatabaseId = CursorUtil.getColumnIndex(_cursor, "locationId");
      final int _cursorIndexOfCorrespondingTriggerId = CursorUtil.getColumnIndex(_cursor, "correspondingTriggerId");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndex(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndex(_cursor, "latitude");
      final int _cursorIndexOfHorizontalAccuracy = CursorUtil.getColumnIndex(_cursor, "horizontalAccuracy");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndex(_cursor, "time");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndex(_cursor, "altitude");
      final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndex(_cursor, "verticalAccuracy");
      final int _cursorIndexOfBearing = CursorUtil.getColumnIndex(_cursor, "bearing");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndex(_cursor, "speed");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Several rows with the same trigger id all land in one list, in cursor order. With three
        // locations for trigger 4, the list for key 4 ends with three entries.
        final ArrayList<LocationDetailsEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final LocationDetailsEntity _item_1;
          final long _tmpCorrespondingTriggerId;
          if (_cursorIndexOfCorrespondingTriggerId == -1) {
            _tmpCorrespondingTriggerId = 0;
          } else {
            _tmpCorrespondingTriggerId = _cursor.getLong(_cursorIndexOfCorrespondingTriggerId);
          }
          final double _tmpLongitude;
          if (_cursorIndexOfLongitude == -1) {
            // An absent coordinate column defaults to 0, which cannot be told apart from a real
            // zero. The optional columns below use boxed types instead.
            _tmpLongitude = 0;
          } else {
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
          }
          final double _tmpLatitude;
          if (_cursorIndexOfLatitude == -1) {
            _tmpLatitude = 0;
          } else {
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
          }
          final float _tmpHorizontalAccuracy;
          if (_cursorIndexOfHorizontalAccuracy == -1) {
            _tmpHorizontalAccuracy = 0;
          } else {
            _tmpHorizontalAccuracy = _cursor.getFloat(_cursorIndexOfHorizontalAccuracy);
          }
          final Instant _tmpTime;
          if (_cursorIndexOfTime == -1) {
            // An absent time column yields a null Instant. A present column is always converted
            // from its long value.
            _tmpTime = null;
          } else {
            final long _tmp = _cursor.getLong(_cursorIndexOfTime);
            _tmpTime = __instantConverter.toInstant(_tmp);
          }
          final Double _tmpAltitude;
          // Optional measurements check isNull as well as absence, so a stored NULL altitude is
          // rebuilt as null and not as a number.
          if (_cursorIndexOfAltitude == -1 || _cursor.isNull(_cursorIndexOfAltitude)) {
            _tmpAltitude = null;
          } else {
            _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
          }
          final Float _tmpVerticalAccuracy;
          if (_cursorIndexOfVerticalAccuracy == -1 || _cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
            _tmpVerticalAccuracy = null;
          } else {
            _tmpVerticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
          }
          final Float _tmpBearing;
          if (_cursorIndexOfBearing == -1 || _cursor.isNull(_cursorIndexOfBearing)) {
            _tmpBearing = null;
          } else {
            _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
          }
          final Float _tmpSpeed;
          if (_cursorIndexOfSpeed == -1 || _cursor.isNull(_cursorIndexOfSpeed)) {
            _tmpSpeed = null;
          } else {
            _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
          }
          _item_1 = new LocationDetailsEntity(_tmpCorrespondingTriggerId,_tmpLongitude,_tmpLatitude,_tmpHorizontalAccuracy,_tmpTime,_tmpAltitude,_tmpVerticalAccuracy,_tmpBearing,_tmpSpeed);
          // locationId is applied after construction, so the rebuilt location can be passed to
          // deleteLocationDetailsList and match its row.
          if(_cursorIndexOfDatabaseId != -1) {
            _item_1.setDatabaseId(_cursor.getLong(_cursorIndexOfDatabaseId));
          }
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Appends FenceEnteredWithRelationships to the list under each key matched against
  // correspondingNotificationId, and loads each event's locations and app state by triggerId. The
  // pending fence readers call it with eventId keys and the notification readers with
  // notificationId keys.
  private void __fetchRelationshipeventFenceEnteredAscomBluedotPointDataDbmodelFenceEnteredEntity(
      androidx.collection.LongSparseArray<ArrayList<FenceEnteredWithRelationships>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      androidx.collection.LongSparseArray<ArrayList<FenceEnteredWithRelationships>> _tmpInnerMap = new androidx.collection.LongSparseArray<ArrayList<FenceEnteredWithRelationships>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // As in the location helper, batches share the caller's list objects, so results appear in
        // them without copying back.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipeventFenceEnteredAscomBluedotPointDataDbmodelFenceEnteredEntity(_tmpInnerMap);
          _tmpInnerMap = new androidx.collection.LongSparseArray<ArrayList<FenceEnteredWithRelationships>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipeventFenceEnteredAscomBluedotPointDataDbmodelFenceEnteredEntity(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `correspondingNotificationId`,`fenceId`,`fenceName`,`eventTime`,`triggerId` FROM `event_fence_entered` WHERE `correspondingNotificationId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      // A missing key column returns before any nested load, leaving every requested list empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "correspondingNotificationId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfCorrespondingNotificationId = CursorUtil.getColumnIndex(_cursor, "correspondingNotificationId");
      final int _cursorIndexOfFenceId = CursorUtil.getColumnIndex(_cursor, "fenceId");
      final int _cursorIndexOfFenceName = CursorUtil.getColumnIndex(_cursor, "fenceName");
      final int _cursorIndexOfEventTime = CursorUtil.getColumnIndex(_cursor, "eventTime");
      final int _cursorIndexOfTriggerId = CursorUtil.getColumnIndex(_cursor, "triggerId");
      final androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>> _collectionLocation = new androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>>();
      final androidx.collection.LongSparseArray<AppStateEntity> _collectionAppState = new androidx.collection.LongSparseArray<AppStateEntity>();
      // The first pass over the result collects the triggerId of every fence-entered row.
      // Locations and app states can then be loaded in two batched queries rather than one per
      // row.
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_cursorIndexOfTriggerId);
        // containsKey keeps one entry per trigger id. Two rows sharing trigger 9 produce one key
        // and one bound parameter in the location query.
        if (!_collectionLocation.containsKey(_tmpKey)) {
          _collectionLocation.put(_tmpKey, new ArrayList<LocationDetailsEntity>());
        }
        final long _tmpKey_1;
        _tmpKey_1 = _cursor.getLong(_cursorIndexOfTriggerId);
        if (!_collectionAppState.containsKey(_tmpKey_1)) {
          // App states are single-valued, so each key starts with null and stays null if no
          // app_state row exists for that trigger.
          _collectionAppState.put(_tmpKey_1, null);
        }
      }
      // Rewinds to before the first row. Without this, the second loop's moveToNext would find the
      // cursor already at the end and build nothing.
      _cursor.moveToPosition(-1);
      // Nested loads run before assembly, so each event below can pick up its finished location
      // list and app state by triggerId.
      __fetchRelationshiplocationAscomBluedotPointDataDbmodelLocationDetailsEntity(_collectionLocation);
      __fetchRelationshipappStateAscomBluedotPointDataDbmodelAppStateEntity(_collectionAppState);
      while(_cursor.moveToNext()) {
        final long _tmpKey_2;
        _tmpKey_2 = _cursor.getLong(_itemKeyIndex);
        final ArrayList<FenceEnteredWithRelationships> _tmpRelation = _map.get(_tmpKey_2);
        if (_tmpRelation != null) {
          final FenceEnteredWithRelationships _item_1;
          final FenceEnteredEntity _tmpValue;
          // The event entity is built if any present column is non-NULL. A row whose readable
          // columns are all NULL yields a wrapper that holds a null entity.
          if (!(_cursorIndexOfCorrespondingNotificationId == -1 || _cursor.isNull(_cursorIndexOfCorrespondingNotificationId)) || !(_cursorIndexOfFenceId == -1 || _cursor.isNull(_cursorIndexOfFenceId)) || !(_cursorIndexOfFenceName == -1 || _cursor.isNull(_cursorIndexOfFenceName)) || !(_cursorIndexOfEventTime == -1 || _cursor.isNull(_cursorIndexOfEventTime)) || !(_cursorIndexOfTriggerId == -1 || _cursor.isNull(_cursorIndexOfTriggerId))) {
            final long _tmpCorrespondingNotificationId;
            if (_cursorIndexOfCorrespondingNotificationId == -1) {
              _tmpCorrespondingNotificationId = 0;
            } else {
              _tmpCorrespondingNotificationId = _cursor.getLong(_cursorIndexOfCorrespondingNotificationId);
            }
            final UUID _tmpFenceId;
            if (_cursorIndexOfFenceId == -1) {
              _tmpFenceId = null;
            } else {
              final String _tmp = _cursor.getString(_cursorIndexOfFenceId);
              _tmpFenceId = __uuidConverter.fromDbString(_tmp);
            }
            final String _tmpFenceName;
            if (_cursorIndexOfFenceName == -1) {
              _tmpFenceName = null;
            } else {
              _tmpFenceName = _cursor.getString(_cursorIndexOfFenceName);
            }
            final Instant _tmpEventTime;
            // An absent eventTime column gives a null Instant. When the column exists, its long
            // value is always converted, because this branch has no isNull check.
            if (_cursorIndexOfEventTime == -1) {
              _tmpEventTime = null;
            } else {
              final long _tmp_1 = _cursor.getLong(_cursorIndexOfEventTime);
              _tmpEventTime = __instantConverter.toInstant(_tmp_1);
            }
            final long _tmpTriggerId;
            if (_cursorIndexOfTriggerId == -1) {
              _tmpTriggerId = 0;
            } else {
              _tmpTriggerId = _cursor.getLong(_cursorIndexOfTriggerId);
            }
            _tmpValue = new FenceEnteredEntity(_tmpCorrespondingNotificationId,_tmpFenceId,_tmpFenceName,_tmpEventTime,_tmpTriggerId);
          } else {
            _tmpValue = null;
          }
          ArrayList<LocationDetailsEntity> _tmpLocationCollection;
          final long _tmpKey_3;
          // Locations are looked up by the row's triggerId, not by the notification key. A missing
          // list falls back to a new empty one, so the wrapper never receives null for locations.
          _tmpKey_3 = _cursor.getLong(_cursorIndexOfTriggerId);
          _tmpLocationCollection = _collectionLocation.get(_tmpKey_3);
          if (_tmpLocationCollection == null) {
            _tmpLocationCollection = new ArrayList<LocationDetailsEntity>();
          }
          final AppStateEntity _tmpAppStateCollection;
          final long _tmpKey_4;
          _tmpKey_4 = _cursor.getLong(_cursorIndexOfTriggerId);
          // The app state may be null when no app_state row exists for this trigger id.
          _tmpAppStateCollection = _collectionAppState.get(_tmpKey_4);
          _item_1 = new FenceEnteredWithRelationships(_tmpValue,_tmpLocationCollection,_tmpAppStateCollection);
          // Adds to the caller's list for this key, so a notification with two fence entries ends
          // up with two wrappers in cursor order.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Same two-pass structure as the fence-entered helper, for event_fence_exited rows, which also
  // carry distance, distanceRequired and dwellTime.
  private void __fetchRelationshipeventFenceExitedAscomBluedotPointDataDbmodelFenceExitedEntity(
      androidx.collection.LongSparseArray<ArrayList<FenceExitedWithRelationships>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      androidx.collection.LongSparseArray<ArrayList<FenceExitedWithRelationships>> _tmpInnerMap = new androidx.collection.LongSparseArray<ArrayList<FenceExitedWithRelationships>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Batches reuse the caller's lists here too, so fence-exit wrappers added by a recursive
        // call are already visible in _map.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipeventFenceExitedAscomBluedotPointDataDbmodelFenceExitedEntity(_tmpInnerMap);
          _tmpInnerMap = new androidx.collection.LongSparseArray<ArrayList<FenceExitedWithRelationships>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipeventFenceExitedAscomBluedotPointDataDbmodelFenceExitedEntity(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `correspondingNotificationId`,`fenceId`,`fenceName`,`distance`,`distanceRequired`,`dwellTime`,`eventTime`,`triggerId` FROM `event_fence_exited` WHERE `correspondingNotificationId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "correspondingNotificationId");
      // A missing correspondingNotificationId column returns early with every list still empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfCorrespondingNotificationId = CursorUtil.getColumnIndex(_cursor, "correspondingNotificationId");
      final int _cursorIndexOfFenceId = CursorUtil.getColumnIndex(_cursor, "fenceId");
      final int _cursorIndexOfFenceName = CursorUtil.getColumnIndex(_cursor, "fenceName");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndex(_cursor, "distance");
      final int _cursorIndexOfDistanceRequired = CursorUtil.getColumnIndex(_cursor, "distanceRequired");
      final int _cursorIndexOfDwellTime = CursorUtil.getColumnIndex(_cursor, "dwellTime");
      final int _cursorIndexOfEventTime = CursorUtil.getColumnIndex(_cursor, "eventTime");
      final int _cursorIndexOfTriggerId = CursorUtil.getColumnIndex(_cursor, "triggerId");
      final androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>> _collectionLocation = new androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>>();
      final androidx.collection.LongSparseArray<AppStateEntity> _collectionAppState = new androidx.collection.LongSparseArray<AppStateEntity>();
      // The first pass gathers the distinct trigger ids that the two nested loads need.
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_cursorIndexOfTriggerId);
        if (!_collectionLocation.containsKey(_tmpKey)) {
          _collectionLocation.put(_tmpKey, new ArrayList<LocationDetailsEntity>());
        }
        final long _tmpKey_1;
        _tmpKey_1 = _cursor.getLong(_cursorIndexOfTriggerId);
        if (!_collectionAppState.containsKey(_tmpKey_1)) {
          _collectionAppState.put(_tmpKey_1, null);
        }
      }
      // Rewinds so the assembly loop starts again from the first row.
      _cursor.moveToPosition(-1);
      __fetchRelationshiplocationAscomBluedotPointDataDbmodelLocationDetailsEntity(_collectionLocation);
      __fetchRelationshipappStateAscomBluedotPointDataDbmodelAppStateEntity(_collectionAppState);
      while(_cursor.moveToNext()) {
        final long _tmpKey_2;
        _tmpKey_2 = _cursor.getLong(_itemKeyIndex);
        final ArrayList<FenceExitedWithRelationships> _tmpRelation = _map.get(_tmpKey_2);
        if (_tmpRelation != null) {
          final FenceExitedWithRelationships _item_1;
          final FenceExitedEntity _tmpValue;
          // The entity is null only when all eight columns are absent or NULL. Any single stored
          // value makes a full FenceExitedEntity, with defaults for the rest.
          if (!(_cursorIndexOfCorrespondingNotificationId == -1 || _cursor.isNull(_cursorIndexOfCorrespondingNotificationId)) || !(_cursorIndexOfFenceId == -1 || _cursor.isNull(_cursorIndexOfFenceId)) || !(_cursorIndexOfFenceName == -1 || _cursor.isNull(_cursorIndexOfFenceName)) || !(_cursorIndexOfDistance == -1 || _cursor.isNull(_cursorIndexOfDistance)) || !(_cursorIndexOfDistanceRequired == -1 || _cursor.isNull(_cursorIndexOfDistanceRequired)) || !(_cursorIndexOfDwellTime == -1 || _cursor.isNull(_cursorIndexOfDwellTime)) || !(_cursorIndexOfEventTime == -1 || _cursor.isNull(_cursorIndexOfEventTime)) || !(_cursorIndexOfTriggerId == -1 || _cursor.isNull(_cursorIndexOfTriggerId))) {
            final long _tmpCorrespondingNotificationId;
            if (_cursorIndexOfCorrespondingNotificationId == -1) {
              _tmpCorrespondingNotificationId = 0;
            } else {
              _tmpCorrespondingNotificationId = _cursor.getLong(_cursorIndexOfCorrespondingNotificationId);
            }
            final UUID _tmpFenceId;
            if (_cursorIndexOfFenceId == -1) {
              _tmpFenceId = null;
            } else {
              final String _tmp = _cursor.getString(_cursorIndexOfFenceId);
              _tmpFenceId = __uuidConverter.fromDbString(_tmp);
            }
            final String _tmpFenceName;
            if (_cursorIndexOfFenceName == -1) {
              _tmpFenceName = null;
            } else {
              _tmpFenceName = _cursor.getString(_cursorIndexOfFenceName);
            }
            final double _tmpDistance;
            // Missing distance columns default to 0.
            if (_cursorIndexOfDistance == -1) {
              _tmpDistance = 0;
            } else {
              _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            }
            final double _tmpDistanceRequired;
            if (_cursorIndexOfDistanceRequired == -1) {
              _tmpDistanceRequired = 0;
            } else {
              _tmpDistanceRequired = _cursor.getDouble(_cursorIndexOfDistanceRequired);
            }
            final long _tmpDwellTime;
            if (_cursorIndexOfDwellTime == -1) {
              _tmpDwellTime = 0;
            } else {
              _tmpDwellTime = _cursor.getLong(_cursorIndexOfDwellTime);
            }
            final Instant _tmpEventTime;
            if (_cursorIndexOfEventTime == -1) {
              _tmpEventTime = null;
            } else {
              final long _tmp_1 = _cursor.getLong(_cursorIndexOfEventTime);
              _tmpEventTime = __instantConverter.toInstant(_tmp_1);
            }
            final long _tmpTriggerId;
            if (_cursorIndexOfTriggerId == -1) {
              _tmpTriggerId = 0;
            } else {
              _tmpTriggerId = _cursor.getLong(_cursorIndexOfTriggerId);
            }
            _tmpValue = new FenceExitedEntity(_tmpCorrespondingNotificationId,_tmpFenceId,_tmpFenceName,_tmpDistance,_tmpDistanceRequired,_tmpDwellTime,_tmpEventTime,_tmpTriggerId);
          } else {
            _tmpValue = null;
          }
          ArrayList<LocationDetailsEntity> _tmpLocationCollection;
          final long _tmpKey_3;
          _tmpKey_3 = _cursor.getLong(_cursorIndexOfTriggerId);
          _tmpLocationCollection = _collectionLocation.get(_tmpKey_3);
          // A trigger with no location list gets a new empty list, so callers can iterate without
          // a null check.
          if (_tmpLocationCollection == null) {
            _tmpLocationCollection = new ArrayList<LocationDetailsEntity>();
          }
          final AppStateEntity _tmpAppStateCollection;
          final long _tmpKey_4;
          _tmpKey_4 = _cursor.getLong(_cursorIndexOfTriggerId);
          _tmpAppStateCollection = _collectionAppState.get(_tmpKey_4);
          _item_1 = new FenceExitedWithRelationships(_tmpValue,_tmpLocationCollection,_tmpAppStateCollection);
          // Each row appends one wrapper to its notification's list. Nothing is ever replaced.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // List-valued beacon-detected loader used by the notification readers. It appends one wrapper
  // per event row under its notification id, with locations and app state loaded by triggerId.
  private void __fetchRelationshipeventBeaconDetectedAscomBluedotPointDataDbmodelBeaconDetectedEntity(
      androidx.collection.LongSparseArray<ArrayList<BeaconDetectedWithRelationships>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      androidx.collection.LongSparseArray<ArrayList<BeaconDetectedWithRelationships>> _tmpInnerMap = new androidx.collection.LongSparseArray<ArrayList<BeaconDetectedWithRelationships>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Batches carry the caller's list references, so the recursion adds to the same lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipeventBeaconDetectedAscomBluedotPointDataDbmodelBeaconDetectedEntity(_tmpInnerMap);
          _tmpInnerMap = new androidx.collection.LongSparseArray<ArrayList<BeaconDetectedWithRelationships>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipeventBeaconDetectedAscomBluedotPointDataDbmodelBeaconDetectedEntity(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `correspondingNotificationId`,`beaconId`,`beaconName`,`proximity`,`eventTime`,`triggerId` FROM `event_beacon_detected` WHERE `correspondingNotificationId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "correspondingNotificationId");
      // Without the key column nothing is matched and no nested query runs.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfCorrespondingNotificationId = CursorUtil.getColumnIndex(_cursor, "correspondingNotificationId");
      final int _cursorIndexOfBeaconId = CursorUtil.getColumnIndex(_cursor, "beaconId");
      final int _cursorIndexOfBeaconName = CursorUtil.getColumnIndex(_cursor, "beaconName");
      final int _cursorIndexOfProximity = CursorUtil.getColumnIndex(_cursor, "proximity");
      final int _cursorIndexOfEventTime = CursorUtil.getColumnIndex(_cursor, "eventTime");
      final int _cursorIndexOfTriggerId = CursorUtil.getColumnIndex(_cursor, "triggerId");
      final androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>> _collectionLocation = new androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>>();
      final androidx.collection.LongSparseArray<AppStateEntity> _collectionAppState = new androidx.collection.LongSparseArray<AppStateEntity>();
      // Trigger ids are collected once per distinct value before the nested loads.
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_cursorIndexOfTriggerId);
        if (!_collectionLocation.containsKey(_tmpKey)) {
          _collectionLocation.put(_tmpKey, new ArrayList<LocationDetailsEntity>());
        }
        final long _tmpKey_1;
        _tmpKey_1 = _cursor.getLong(_cursorIndexOfTriggerId);
        if (!_collectionAppState.containsKey(_tmpKey_1)) {
          _collectionAppState.put(_tmpKey_1, null);
        }
      }
      // Rewinds before the assembly loop, which walks the rows a second time.
      _cursor.moveToPosition(-1);
      __fetchRelationshiplocationAscomBluedotPointDataDbmodelLocationDetailsEntity(_collectionLocation);
      __fetchRelationshipappStateAscomBluedotPointDataDbmodelAppStateEntity(_collectionAppState);
      while(_cursor.moveToNext()) {
        final long _tmpKey_2;
        _tmpKey_2 = _cursor.getLong(_itemKeyIndex);
        final ArrayList<BeaconDetectedWithRelationships> _tmpRelation = _map.get(_tmpKey_2);
        if (_tmpRelation != null) {
          final BeaconDetectedWithRelationships _item_1;
          final BeaconDetectedEntity _tmpValue;
          // A beacon-detected entity is built whenever any of its six columns holds a value.
          // Otherwise the wrapper carries a null entity with its location list and app state.
          if (!(_cursorIndexOfCorrespondingNotificationId == -1 || _cursor.isNull(_cursorIndexOfCorrespondingNotificationId)) || !(_cursorIndexOfBeaconId == -1 || _cursor.isNull(_cursorIndexOfBeaconId)) || !(_cursorIndexOfBeaconName == -1 || _cursor.isNull(_cursorIndexOfBeaconName)) || !(_cursorIndexOfProximity == -1 || _cursor.isNull(_cursorIndexOfProximity)) || !(_cursorIndexOfEventTime == -1 || _cursor.isNull(_cursorIndexOfEventTime)) || !(_cursorIndexOfTriggerId == -1 || _cursor.isNull(_cursorIndexOfTriggerId))) {
            final long _tmpCorrespondingNotificationId;
            if (_cursorIndexOfCorrespondingNotificationId == -1) {
              _tmpCorrespondingNotificationId = 0;
            } else {
              _tmpCorrespondingNotificationId = _cursor.getLong(_cursorIndexOfCorrespondingNotificationId);
            }
            final UUID _tmpBeaconId;
            if (_cursorIndexOfBeaconId == -1) {
              _tmpBeaconId = null;
            } else {
              final String _tmp = _cursor.getString(_cursorIndexOfBeaconId);
              _tmpBeaconId = __uuidConverter.fromDbString(_tmp);
            }
            final String _tmpBeaconName;
            if (_cursorIndexOfBeaconName == -1) {
              _tmpBeaconName = null;
            } else {
              _tmpBeaconName = _cursor.getString(_cursorIndexOfBeaconName);
            }
            final Proximity _tmpProximity;
            // An absent proximity column gives null without calling the converter. A present
            // column is passed through fromDbString even when its cell is NULL.
            if (_cursorIndexOfProximity == -1) {
              _tmpProximity = null;
            } else {
              final String _tmp_1 = _cursor.getString(_cursorIndexOfProximity);
              _tmpProximity = __proximityConverter.fromDbString(_tmp_1);
            }
            final Instant _tmpEventTime;
            if (_cursorIndexOfEventTime == -1) {
              _tmpEventTime = null;
            } else {
              final long _tmp_2 = _cursor.getLong(_cursorIndexOfEventTime);
              _tmpEventTime = __instantConverter.toInstant(_tmp_2);
            }
            final long _tmpTriggerId;
            if (_cursorIndexOfTriggerId == -1) {
              _tmpTriggerId = 0;
            } else {
              _tmpTriggerId = _cursor.getLong(_cursorIndexOfTriggerId);
            }
            _tmpValue = new BeaconDetectedEntity(_tmpCorrespondingNotificationId,_tmpBeaconId,_tmpBeaconName,_tmpProximity,_tmpEventTime,_tmpTriggerId);
          } else {
            _tmpValue = null;
          }
          ArrayList<LocationDetailsEntity> _tmpLocationCollection;
          final long _tmpKey_3;
          _tmpKey_3 = _cursor.getLong(_cursorIndexOfTriggerId);
          // Locations come from the map filled by the nested load. An unknown trigger id falls
          // back to an empty list.
          _tmpLocationCollection = _collectionLocation.get(_tmpKey_3);
          if (_tmpLocationCollection == null) {
            _tmpLocationCollection = new ArrayList<LocationDetailsEntity>();
          }
          final AppStateEntity _tmpAppStateCollection;
          final long _tmpKey_4;
          _tmpKey_4 = _cursor.getLong(_cursorIndexOfTriggerId);
          _tmpAppStateCollection = _collectionAppState.get(_tmpKey_4);
          _item_1 = new BeaconDetectedWithRelationships(_tmpValue,_tmpLocationCollection,_tmpAppStateCollection);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Loads one beacon detection (with its locations and app state) per key of the map.
  private void __fetchRelationshipeventBeaconDetectedAscomBluedotPointDataDbmodelBeaconDetectedWithRelationships(
      androidx.collection.LongSparseArray<BeaconDetectedWithRelationships> _map) {
    // An empty map skips the query. The pending beacon readers put each eventId here with a null
    // value, and it stays null when nothing matches.
    if (_map.isEmpty()) {
      return;
    }
    // Unlike the list-valued beacon helper, batches here start with null values and are copied
    // back into _map with putAll, because the results are new objects rather than additions to
    // shared lists.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      androidx.collection.LongSparseArray<BeaconDetectedWithRelationships> _tmpInnerMap = new androidx.collection.LongSparseArray<BeaconDetectedWithRelationships>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipeventBeaconDetectedAscomBluedotPointDataDbmodelBeaconDetectedWithRelationships(_tmpInnerMap);
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new androidx.collection.LongSparseArray<BeaconDetectedWithRelationships>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipeventBeaconDetectedAscomBluedotPointDataDbmodelBeaconDetectedWithRelationships(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Same query as the list-valued beacon helper. Only the way results are stored differs.
    _stringBuilder.append("SELECT `correspondingNotificationId`,`beaconId`,`beaconName`,`proximity`,`eventTime`,`triggerId` FROM `event_beacon_detected` WHERE `correspondingNotificationId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "correspondingNotificationId");
      // If the key column is absent, every entry stays null and the pending beacon bundle gets a
      // null detection.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfCorrespondingNotificationId = CursorUtil.getColumnIndex(_cursor, "correspondingNotificationId");
      final int _cursorIndexOfBeaconId = CursorUtil.getColumnIndex(_cursor, "beaconId");
      final int _cursorIndexOfBeaconName = CursorUtil.getColumnIndex(_cursor, "beaconName");
      final int _cursorIndexOfProximity = CursorUtil.getColumnIndex(_cursor, "proximity");
      final int _cursorIndexOfEventTime = CursorUtil.getColumnIndex(_cursor, "eventTime");
      final int _cursorIndexOfTriggerId = CursorUtil.getColumnIndex(_cursor, "triggerId");
      final androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>> _collectionLocation = new androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>>();
      final androidx.collection.LongSparseArray<AppStateEntity> _collectionAppState = new androidx.collection.LongSparseArray<AppStateEntity>();
      // The first pass collects trigger ids for the nested location and app-state loads.
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_cursorIndexOfTriggerId);
        if (!_collectionLocation.containsKey(_tmpKey)) {
          _collectionLocation.put(_tmpKey, new ArrayList<LocationDetailsEntity>());
        }
        final long _tmpKey_1;
        _tmpKey_1 = _cursor.getLong(_cursorIndexOfTriggerId);
        if (!_collectionAppState.containsKey(_tmpKey_1)) {
          _collectionAppState.put(_tmpKey_1, null);
        }
      }
      // Rewinds so the second pass can assemble wrappers from the same rows.
      _cursor.moveToPosition(-1);
      __fetchRelationshiplocationAscomBluedotPointDataDbmodelLocationDetailsEntity(_collectionLocation);
      __fetchRelationshipappStateAscomBluedotPointDataDbmodelAppStateEntity(_collectionAppState);
      while(_cursor.moveToNext()) {
        final long _tmpKey_2;
        _tmpKey_2 = _cursor.getLong(_itemKeyIndex);
        // containsKey is used rather than a list lookup, because the values are still null at this
        // point.
        if (_map.containsKey(_tmpKey_2)) {
          final BeaconDetectedWithRelationships _item_1;
          final BeaconDetectedEntity _tmpValue;
          if (!(_cursorIndexOfCorrespondingNotificationId == -1 || _cursor.isNull(_cursorIndexOfCorrespondingNotificationId)) || !(_cursorIndexOfBeaconId == -1 || _cursor.isNull(_cursorIndexOfBeaconId)) || !(_cursorIndexOfBeaconName == -1 || _cursor.isNull(_cursorIndexOfBeaconName)) || !(_cursorIndexOfProximity == -1 || _cursor.isNull(_cursorIndexOfProximity)) || !(_cursorIndexOfEventTime == -1 || _cursor.isNull(_cursorIndexOfEventTime)) || !(_cursorIndexOfTriggerId == -1 || _cursor.isNull(_cursorIndexOfTriggerId))) {
            final long _tmpCorrespondingNotificationId;
            if (_cursorIndexOfCorrespondingNotificationId == -1) {
              _tmpCorrespondingNotificationId = 0;
            } else {
              _tmpCorrespondingNotificationId = _cursor.getLong(_cursorIndexOfCorrespondingNotificationId);
            }
            final UUID _tmpBeaconId;
            if (_cursorIndexOfBeaconId == -1) {
              _tmpBeaconId = null;
            } else {
              final String _tmp = _cursor.getString(_cursorIndexOfBeaconId);
              _tmpBeaconId = __uuidConverter.fromDbString(_tmp);
            }
            final String _tmpBeaconName;
            if (_cursorIndexOfBeaconName == -1) {
              _tmpBeaconName = null;
            } else {
              _tmpBeaconName = _cursor.getString(_cursorIndexOfBeaconName);
            }
            final Proximity _tmpProximity;
            if (_cursorIndexOfProximity == -1) {
              _tmpProximity = null;
            } else {
              final String _tmp_1 = _cursor.getString(_cursorIndexOfProximity);
              _tmpProximity = __proximityConverter.fromDbString(_tmp_1);
            }
            final Instant _tmpEventTime;
            if (_cursorIndexOfEventTime == -1) {
              _tmpEventTime = null;
            } else {
              final long _tmp_2 = _cursor.getLong(_cursorIndexOfEventTime);
              _tmpEventTime = __instantConverter.toInstant(_tmp_2);
            }
            final long _tmpTriggerId;
            if (_cursorIndexOfTriggerId == -1) {
              _tmpTriggerId = 0;
            } else {
              _tmpTriggerId = _cursor.getLong(_cursorIndexOfTriggerId);
            }
            _tmpValue = new BeaconDetectedEntity(_tmpCorrespondingNotificationId,_tmpBeaconId,_tmpBeaconName,_tmpProximity,_tmpEventTime,_tmpTriggerId);
          } else {
            _tmpValue = null;
          }
          ArrayList<LocationDetailsEntity> _tmpLocationCollection;
          final long _tmpKey_3;
          _tmpKey_3 = _cursor.getLong(_cursorIndexOfTriggerId);
          _tmpLocationCollection = _collectionLocation.get(_tmpKey_3);
          if (_tmpLocationCollection == null) {
            _tmpLocationCollection = new ArrayList<LocationDetailsEntity>();
          }
          final AppStateEntity _tmpAppStateCollection;
          final long _tmpKey_4;
          _tmpKey_4 = _cursor.getLong(_cursorIndexOfTriggerId);
          _tmpAppStateCollection = _collectionAppState.get(_tmpKey_4);
          _item_1 = new BeaconDetectedWithRelationships(_tmpValue,_tmpLocationCollection,_tmpAppStateCollection);
          // put replaces any earlier wrapper for the key, so if two detections share a key only
          // the last one read survives. For example, rows A then B for key 3 leave B.
          _map.put(_tmpKey_2, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Appends BeaconLostWithRelationships to the list under each notification id, with locations and
  // app state joined by triggerId, in the same two-pass way as the other list-valued event
  // helpers.
  private void __fetchRelationshipeventBeaconLostAscomBluedotPointDataDbmodelBeaconLostEntity(
      androidx.collection.LongSparseArray<ArrayList<BeaconLostWithRelationships>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      androidx.collection.LongSparseArray<ArrayList<BeaconLostWithRelationships>> _tmpInnerMap = new androidx.collection.LongSparseArray<ArrayList<BeaconLostWithRelationships>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Batches share the caller's list objects, so results need no copying back.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipeventBeaconLostAscomBluedotPointDataDbmodelBeaconLostEntity(_tmpInnerMap);
          _tmpInnerMap = new androidx.collection.LongSparseArray<ArrayList<BeaconLostWithRelationships>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipeventBeaconLostAscomBluedotPointDataDbmodelBeaconLostEntity(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `correspondingNotificationId`,`beaconId`,`beaconName`,`proximity`,`dwellTime`,`eventTime`,`triggerId` FROM `event_beacon_lost` WHERE `correspondingNotificationId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "correspondingNotificationId");
      // A missing key column leaves every requested list empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfCorrespondingNotificationId = CursorUtil.getColumnIndex(_cursor, "correspondingNotificationId");
      final int _cursorIndexOfBeaconId = CursorUtil.getColumnIndex(_cursor, "beaconId");
      final int _cursorIndexOfBeaconName = CursorUtil.getColumnIndex(_cursor, "beaconName");
      final int _cursorIndexOfProximity = CursorUtil.getColumnIndex(_cursor, "proximity");
      final int _cursorIndexOfDwellTime = CursorUtil.getColumnIndex(_cursor, "dwellTime");
      final int _cursorIndexOfEventTime = CursorUtil.getColumnIndex(_cursor, "eventTime");
      final int _cursorIndexOfTriggerId = CursorUtil.getColumnIndex(_cursor, "triggerId");
      final androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>> _collectionLocation = new androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>>();
      final androidx.collection.LongSparseArray<AppStateEntity> _collectionAppState = new androidx.collection.LongSparseArray<AppStateEntity>();
      // The first pass records each distinct trigger id once for the nested loads.
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_cursorIndexOfTriggerId);
        if (!_collectionLocation.containsKey(_tmpKey)) {
          _collectionLocation.put(_tmpKey, new ArrayList<LocationDetailsEntity>());
        }
        final long _tmpKey_1;
        _tmpKey_1 = _cursor.getLong(_cursorIndexOfTriggerId);
        if (!_collectionAppState.containsKey(_tmpKey_1)) {
          _collectionAppState.put(_tmpKey_1, null);
        }
      }
      // Rewinds to before the first row for the assembly pass.
      _cursor.moveToPosition(-1);
      __fetchRelationshiplocationAscomBluedotPointDataDbmodelLocationDetailsEntity(_collectionLocation);
      __fetchRelationshipappStateAscomBluedotPointDataDbmodelAppStateEntity(_collectionAppState);
      while(_cursor.moveToNext()) {
        final long _tmpKey_2;
        _tmpKey_2 = _cursor.getLong(_itemKeyIndex);
        final ArrayList<BeaconLostWithRelationships> _tmpRelation = _map.get(_tmpKey_2);
        if (_tmpRelation != null) {
          final BeaconLostWithRelationships _item_1;
          final BeaconLostEntity _tmpValue;
          // The entity is null only if all seven columns are absent or NULL.
          if (!(_cursorIndexOfCorrespondingNotificationId == -1 || _cursor.isNull(_cursorIndexOfCorrespondingNotificationId)) || !(_cursorIndexOfBeaconId == -1 || _cursor.isNull(_cursorIndexOfBeaconId)) || !(_cursorIndexOfBeaconName == -1 || _cursor.isNull(_cursorIndexOfBeaconName)) || !(_cursorIndexOfProximity == -1 || _cursor.isNull(_cursorIndexOfProximity)) || !(_cursorIndexOfDwellTime == -1 || _cursor.isNull(_cursorIndexOfDwellTime)) || !(_cursorIndexOfEventTime == -1 || _cursor.isNull(_cursorIndexOfEventTime)) || !(_cursorIndexOfTriggerId == -1 || _cursor.isNull(_cursorIndexOfTriggerId))) {
            final long _tmpCorrespondingNotificationId;
            if (_cursorIndexOfCorrespondingNotificationId == -1) {
              _tmpCorrespondingNotificationId = 0;
            } else {
              _tmpCorrespondingNotificationId = _cursor.getLong(_cursorIndexOfCorrespondingNotificationId);
            }
            final UUID _tmpBeaconId;
            if (_cursorIndexOfBeaconId == -1) {
              _tmpBeaconId = null;
            } else {
              final String _tmp = _cursor.getString(_cursorIndexOfBeaconId);
              _tmpBeaconId = __uuidConverter.fromDbString(_tmp);
            }
            final String _tmpBeaconName;
            if (_cursorIndexOfBeaconName == -1) {
              _tmpBeaconName = null;
            } else {
              _tmpBeaconName = _cursor.getString(_cursorIndexOfBeaconName);
            }
            final Proximity _tmpProximity;
            if (_cursorIndexOfProximity == -1) {
              _tmpProximity = null;
            } else {
              final String _tmp_1 = _cursor.getString(_cursorIndexOfProximity);
              _tmpProximity = __proximityConverter.fromDbString(_tmp_1);
            }
            final long _tmpDwellTime;
            // An absent dwellTime column defaults to 0.
            if (_cursorIndexOfDwellTime == -1) {
              _tmpDwellTime = 0;
            } else {
              _tmpDwellTime = _cursor.getLong(_cursorIndexOfDwellTime);
            }
            final Instant _tmpEventTime;
            if (_cursorIndexOfEventTime == -1) {
              _tmpEventTime = null;
            } else {
              final long _tmp_2 = _cursor.getLong(_cursorIndexOfEventTime);
              _tmpEventTime = __instantConverter.toInstant(_tmp_2);
            }
            final long _tmpTriggerId;
            if (_cursorIndexOfTriggerId == -1) {
              _tmpTriggerId = 0;
            } else {
              _tmpTriggerId = _cursor.getLong(_cursorIndexOfTriggerId);
            }
            _tmpValue = new BeaconLostEntity(_tmpCorrespondingNotificationId,_tmpBeaconId,_tmpBeaconName,_tmpProximity,_tmpDwellTime,_tmpEventTime,_tmpTriggerId);
          } else {
            _tmpValue = null;
          }
          ArrayList<LocationDetailsEntity> _tmpLocationCollection;
          final long _tmpKey_3;
          _tmpKey_3 = _cursor.getLong(_cursorIndexOfTriggerId);
          _tmpLocationCollection = _collectionLocation.get(_tmpKey_3);
          if (_tmpLocationCollection == null) {
            _tmpLocationCollection = new ArrayList<LocationDetailsEntity>();
          }
          final AppStateEntity _tmpAppStateCollection;
          final long _tmpKey_4;
          _tmpKey_4 = _cursor.getLong(_cursorIndexOfTriggerId);
          _tmpAppStateCollection = _collectionAppState.get(_tmpKey_4);
          _item_1 = new BeaconLostWithRelationships(_tmpValue,_tmpLocationCollection,_tmpAppStateCollection);
          // Appends the wrapper to the notification's list in cursor order.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Fills one AppStateEntity per trigger id from app_state rows matched on correspondingTriggerId.
  // Keys without a row stay null. With several rows per trigger, the last one read is kept.
  private void __fetchRelationshipappStateAscomBluedotPointDataDbmodelAppStateEntity(
      androidx.collection.LongSparseArray<AppStateEntity> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Large maps are split at the bind-parameter limit. Each batch is loaded on a key-only copy
    // and copied back with putAll.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      androidx.collection.LongSparseArray<AppStateEntity> _tmpInnerMap = new androidx.collection.LongSparseArray<AppStateEntity>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipappStateAscomBluedotPointDataDbmodelAppStateEntity(_tmpInnerMap);
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new androidx.collection.LongSparseArray<AppStateEntity>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipappStateAscomBluedotPointDataDbmodelAppStateEntity(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Matches correspondingTriggerId, so the keys passed in are event triggerIds, not notification
    // ids.
    _stringBuilder.append("SELECT `appStateId`,`correspondingTriggerId`,`locationPermission`,`batteryLevel`,`lastRuleUpdate`,`viewState` FROM `app_state` WHERE `correspondingTriggerId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "correspondingTriggerId");
      // If the key column is missing, every app state stays null for the caller.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfDatabaseId = CursorUtil.getColumnIndex(_cursor, "appStateId");
      final int _cursorIndexOfCorrespondingTriggerId = CursorUtil.getColumnIndex(_cursor, "correspondingTriggerId");
      final int _cursorIndexOfLocationPermission = CursorUtil.getColumnIndex(_cursor, "locationPermission");
      final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndex(_cursor, "batteryLevel");
      final int _cursorIndexOfLastRuleUpdate = CursorUtil.getColumnIndex(_cursor, "lastRuleUpdate");
      final int _cursorIndexOfViewState = CursorUtil.getColumnIndex(_cursor, "viewState");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        if (_map.containsKey(_tmpKey)) {
          final AppStateEntity _item_1;
          final long _tmpCorrespondingTriggerId;
          if (_cursorIndexOfCorrespondingTriggerId == -1) {
            _tmpCorrespondingTriggerId = 0;
          } else {
            _tmpCorrespondingTriggerId = _cursor.getLong(_cursorIndexOfCorrespondingTriggerId);
          }
          final LocationPermission _tmpLocationPermission;
          if (_cursorIndexOfLocationPermission == -1) {
            _tmpLocationPermission = null;
          } else {
            final String _tmp = _cursor.getString(_cursorIndexOfLocationPermission);
            // The permission is read with fromString whenever the column exists, including when
            // the cell is NULL.
            _tmpLocationPermission = __locationPermissionConverter.fromString(_tmp);
          }
          final int _tmpBatteryLevel;
          if (_cursorIndexOfBatteryLevel == -1) {
            // An absent batteryLevel column gives 0.
            _tmpBatteryLevel = 0;
          } else {
            _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
          }
          final Instant _tmpLastRuleUpdate;
          // lastRuleUpdate checks isNull before converting, so a stored NULL comes back as a null
          // Instant and not as a converted number.
          if (_cursorIndexOfLastRuleUpdate == -1 || _cursor.isNull(_cursorIndexOfLastRuleUpdate)) {
            _tmpLastRuleUpdate = null;
          } else {
            final long _tmp_1 = _cursor.getLong(_cursorIndexOfLastRuleUpdate);
            _tmpLastRuleUpdate = __instantConverter.toInstant(_tmp_1);
          }
          final ViewState _tmpViewState;
          if (_cursorIndexOfViewState == -1) {
            _tmpViewState = null;
          } else {
            final String _tmp_2 = _cursor.getString(_cursorIndexOfViewState);
            _tmpViewState = __viewStateConverter.fromString(_tmp_2);
          }
          _item_1 = new AppStateEntity(_tmpCorrespondingTriggerId,_tmpLocationPermission,_tmpBatteryLevel,_tmpLastRuleUpdate,_tmpViewState);
          if(_cursorIndexOfDatabaseId != -1) {
            // appStateId is applied after construction, so deleteAppStates can match the rebuilt
            // entity.
            _item_1.setDatabaseId(_cursor.getLong(_cursorIndexOfDatabaseId));
          }
          // Last row wins per trigger id.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Suspends until the zone row is inserted in its own transaction. The second argument, true,
  // makes Room run the callable as a transaction. An insert failure, such as an id clash under OR
  // ABORT, escapes before setTransactionSuccessful and is rolled back.
  @Override
  public Object insertNewZoneInfo(final ZoneInfo zone, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The pattern is explicit begin, mark successful, end. endTransaction in the finally
        // commits only if setTransactionSuccessful ran, so any exception from the insert leaves
        // the database unchanged.
        __db.beginTransaction();
        try {
          __insertionAdapterOfZoneInfo.insert(zone);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Removes the zone row whose zoneId equals zone.getZoneId(). A zone whose id is still 0, or an
  // id with no row, changes nothing and does not fail.
  @Override
  public Object deleteZoneInfo(final ZoneInfo zone, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfZoneInfo.handle(zone);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Inserts one app_info row. The new row id is not returned, so a caller that later deletes the
  // row needs the id from elsewhere, for example from the app info rebuilt by the notification
  // readers.
  @Override
  public Object insertNewAppInfo(final AppInfoEntity appInfo, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAppInfoEntity.insert(appInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes the app_info row by appInfoId inside a transaction. The affected-row count is
  // discarded.
  @Override
  public Object deleteAppInfo(final AppInfoEntity appInfo, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfAppInfoEntity.handle(appInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Inserts one device_info row. An id of 0 gets a fresh id, which is not returned.
  @Override
  public Object insertNewDeviceInfo(final DeviceInfo deviceInfo,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDeviceInfo.insert(deviceInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes by deviceInfoId. A missing row is not an error.
  @Override
  public Object deleteDeviceInfo(final DeviceInfo deviceInfo,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfDeviceInfo.handle(deviceInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Inserts a fence-entered row and returns the row id SQLite reports, boxed as a Long through the
  // continuation.
  @Override
  public Object insertFenceEntered(final FenceEnteredEntity fenceEnteredEntity,
      final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfFenceEnteredEntity.insertAndReturnId(fenceEnteredEntity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes each listed entity by triggerId inside one transaction. If any delete throws, none of
  // them is kept. An empty list runs no delete and still commits.
  @Override
  public Object deleteFenceEnteredEntities(final List<FenceEnteredEntity> fenceEnteredEntityList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfFenceEnteredEntity.handleMultiple(fenceEnteredEntityList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Inserts a fence-exited row and returns its reported row id. A failed insert rolls back and the
  // exception reaches the caller.
  @Override
  public Object insertFenceExited(final FenceExitedEntity fenceExitedEntity,
      final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfFenceExitedEntity.insertAndReturnId(fenceExitedEntity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes the listed fence-exit rows by triggerId, all in one transaction.
  @Override
  public Object deleteFenceExitedEntities(final List<FenceExitedEntity> fenceExitedEntityList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfFenceExitedEntity.handleMultiple(fenceExitedEntityList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Inserts a beacon-detected row and returns its reported row id.
  @Override
  public Object insertBeaconDetected(final BeaconDetectedEntity beaconDetectedEntity,
      final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfBeaconDetectedEntity.insertAndReturnId(beaconDetectedEntity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes the listed beacon detections by triggerId in one transaction, so either all or none
  // are removed.
  @Override
  public Object deleteBeaconDetectedEntities(final List<BeaconDetectedEntity> beaconDetectedEntityList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfBeaconDetectedEntity.handleMultiple(beaconDetectedEntityList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Inserts a beacon-lost row and returns its reported row id.
  @Override
  public Object insertBeaconLost(final BeaconLostEntity beaconLostEntity,
      final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfBeaconLostEntity.insertAndReturnId(beaconLostEntity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes the listed beacon-lost rows by triggerId in one transaction.
  @Override
  public Object deleteBeaconLostEntities(final List<BeaconLostEntity> beaconLostEntityList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfBeaconLostEntity.handleMultiple(beaconLostEntityList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Inserts one location row. locationId 0 gets a fresh id, which is not returned to the caller.
  @Override
  public Object insertLocationDetails(final LocationDetailsEntity locationDetailsEntity,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfLocationDetailsEntity.insert(locationDetailsEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes the listed locations by locationId. Entities still holding id 0 match nothing and are
  // skipped without error.
  @Override
  public Object deleteLocationDetailsList(final List<LocationDetailsEntity> locationDetailsEntityList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfLocationDetailsEntity.handleMultiple(locationDetailsEntityList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // A blocking insert, unlike its neighbours: it runs and commits on the calling thread without
  // suspending. assertNotSuspendingTransaction is Room's check that this blocking call is not made
  // from inside a suspending transaction.
  @Override
  public void insertAppState(final AppStateEntity appStateEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppStateEntity.insert(appStateEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the listed app states by appStateId in one transaction.
  @Override
  public Object deleteAppStates(final List<AppStateEntity> appStateEntityList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfAppStateEntity.handleMultiple(appStateEntityList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Inserts a notification event and returns its row id. With databaseId 0 the id is fresh, for
  // example 1 in an empty table. updateNotificationEvent and deleteNotificationEventEntity match
  // on databaseId, so the entity needs that id set before those calls.
  @Override
  public Object insertNotificationEvent(final NotificationEventEntity notificationEventEntity,
      final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfNotificationEventEntity.insertAndReturnId(notificationEventEntity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes the notification row by databaseId. Its zone, app, device and event rows are not
  // removed by this statement.
  @Override
  public Object deleteNotificationEventEntity(final NotificationEventEntity notificationEventEntity,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfNotificationEventEntity.handle(notificationEventEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Rewrites the notification row with the entity's current values. A failure under OR ABORT rolls
  // the transaction back and rethrows.
  @Override
  public Object updateNotificationEvent(final NotificationEventEntity notificationEventEntity,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfNotificationEventEntity.handle(notificationEventEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Inserts a pending fence and returns its reported row id. eventId is stored exactly as the
  // caller set it.
  @Override
  public Object insertNewPendingFence(final PendingFence pendingFence,
      final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfPendingFence.insertAndReturnId(pendingFence);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Loads the pending fence with the given eventId, together with its zone and fence-entered
  // events, all read inside one transaction. It returns null when no row matches.
  @Override
  public Object getPendingFenceBundleById(final long eventId,
      final Continuation<? super PendingFenceBundle> continuation) {
    // The statement is acquired and bound before suspending. It is released in the callable's
    // finally, after the cursor is closed.
    final String _sql = "SELECT * FROM pending_fence WHERE eventId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, eventId);
    return CoroutinesRoom.execute(__db, true, new Callable<PendingFenceBundle>() {
      @Override
      public PendingFenceBundle call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfTriggerChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerChainId");
            final int _cursorIndexOfSpatialObject = CursorUtil.getColumnIndexOrThrow(_cursor, "spatialObject");
            final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
            final androidx.collection.LongSparseArray<ZoneInfo> _collectionZone = new androidx.collection.LongSparseArray<ZoneInfo>();
            final androidx.collection.LongSparseArray<ArrayList<FenceEnteredWithRelationships>> _collectionFenceEntries = new androidx.collection.LongSparseArray<ArrayList<FenceEnteredWithRelationships>>();
            // The first pass puts each eventId into both relation maps. The helpers match that
            // value against correspondingNotificationId.
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfEventId);
              if (!_collectionZone.containsKey(_tmpKey)) {
                _collectionZone.put(_tmpKey, null);
              }
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfEventId);
              if (!_collectionFenceEntries.containsKey(_tmpKey_1)) {
                _collectionFenceEntries.put(_tmpKey_1, new ArrayList<FenceEnteredWithRelationships>());
              }
            }
            // Rewinds before the relation loads, then moveToFirst below reads the row again.
            _cursor.moveToPosition(-1);
            // Zone first, then fence entries. Each helper issues its own queries inside the
            // transaction opened above.
            __fetchRelationshipzoneInfoAscomBluedotPointDataDbmodelZoneInfo(_collectionZone);
            __fetchRelationshipeventFenceEnteredAscomBluedotPointDataDbmodelFenceEnteredEntity(_collectionFenceEntries);
            final PendingFenceBundle _result;
            // Only the first row becomes the result. Any further rows with the same eventId are
            // ignored.
            if(_cursor.moveToFirst()) {
              final PendingFence _tmpPendingFence;
              // The pending row is built if any of its three columns is non-NULL. eventId is read
              // with getLong without its own null check.
              if (!_cursor.isNull(_cursorIndexOfTriggerChainId) || !_cursor.isNull(_cursorIndexOfSpatialObject) || !_cursor.isNull(_cursorIndexOfEventId)) {
                final UUID _tmpTriggerChainId;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTriggerChainId)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTriggerChainId);
                }
                _tmpTriggerChainId = __uuidConverter.fromDbString(_tmp);
                final ISpatialObject _tmpSpatialObject;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfSpatialObject)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfSpatialObject);
                }
                _tmpSpatialObject = __spatialObjectConverter.fromDbString(_tmp_1);
                final long _tmpEventId;
                _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
                _tmpPendingFence = new PendingFence(_tmpTriggerChainId,_tmpSpatialObject,_tmpEventId);
              } else  {
                _tmpPendingFence = null;
              }
              final ZoneInfo _tmpZoneInfo;
              final long _tmpKey_2;
              // The same eventId keys both lookups, so the zone and the entries belong to this
              // pending row.
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfEventId);
              _tmpZoneInfo = _collectionZone.get(_tmpKey_2);
              ArrayList<FenceEnteredWithRelationships> _tmpFenceEntriesCollection;
              final long _tmpKey_3;
              _tmpKey_3 = _cursor.getLong(_cursorIndexOfEventId);
              _tmpFenceEntriesCollection = _collectionFenceEntries.get(_tmpKey_3);
              // A missing entry list becomes an empty list, so the bundle never holds null
              // entries.
              if (_tmpFenceEntriesCollection == null) {
                _tmpFenceEntriesCollection = new ArrayList<FenceEnteredWithRelationships>();
              }
              _result = new PendingFenceBundle(_tmpPendingFence,_tmpZoneInfo,_tmpFenceEntriesCollection);
            } else {
              _result = null;
            }
            // The transaction is marked successful only after the bundle is fully built, so a
            // converter exception rolls it back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Looks up a pending fence by chain id text. A null chainId is bound as NULL, and since
  // triggerChainId = NULL is never true in SQL, that call always returns null.
  @Override
  public Object getPendingFenceBundle(final String chainId,
      final Continuation<? super PendingFenceBundle> continuation) {
    final String _sql = "SELECT * FROM pending_fence WHERE triggerChainId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (chainId == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The chain id is bound as given, without the UUID converter. It must match the stored text
      // form exactly.
      _statement.bindString(_argIndex, chainId);
    }
    return CoroutinesRoom.execute(__db, true, new Callable<PendingFenceBundle>() {
      @Override
      public PendingFenceBundle call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfTriggerChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerChainId");
            final int _cursorIndexOfSpatialObject = CursorUtil.getColumnIndexOrThrow(_cursor, "spatialObject");
            final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
            // One zone slot and one entry list are prepared per eventId found.
            final androidx.collection.LongSparseArray<ZoneInfo> _collectionZone = new androidx.collection.LongSparseArray<ZoneInfo>();
            final androidx.collection.LongSparseArray<ArrayList<FenceEnteredWithRelationships>> _collectionFenceEntries = new androidx.collection.LongSparseArray<ArrayList<FenceEnteredWithRelationships>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfEventId);
              if (!_collectionZone.containsKey(_tmpKey)) {
                _collectionZone.put(_tmpKey, null);
              }
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfEventId);
              if (!_collectionFenceEntries.containsKey(_tmpKey_1)) {
                _collectionFenceEntries.put(_tmpKey_1, new ArrayList<FenceEnteredWithRelationships>());
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipzoneInfoAscomBluedotPointDataDbmodelZoneInfo(_collectionZone);
            __fetchRelationshipeventFenceEnteredAscomBluedotPointDataDbmodelFenceEnteredEntity(_collectionFenceEntries);
            final PendingFenceBundle _result;
            // Only the first matching row is assembled, even if several pending fences share the
            // chain id.
            if(_cursor.moveToFirst()) {
              final PendingFence _tmpPendingFence;
              if (!_cursor.isNull(_cursorIndexOfTriggerChainId) || !_cursor.isNull(_cursorIndexOfSpatialObject) || !_cursor.isNull(_cursorIndexOfEventId)) {
                final UUID _tmpTriggerChainId;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTriggerChainId)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTriggerChainId);
                }
                _tmpTriggerChainId = __uuidConverter.fromDbString(_tmp);
                final ISpatialObject _tmpSpatialObject;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfSpatialObject)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfSpatialObject);
                }
                _tmpSpatialObject = __spatialObjectConverter.fromDbString(_tmp_1);
                final long _tmpEventId;
                _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
                _tmpPendingFence = new PendingFence(_tmpTriggerChainId,_tmpSpatialObject,_tmpEventId);
              } else  {
                _tmpPendingFence = null;
              }
              final ZoneInfo _tmpZoneInfo;
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfEventId);
              _tmpZoneInfo = _collectionZone.get(_tmpKey_2);
              ArrayList<FenceEnteredWithRelationships> _tmpFenceEntriesCollection;
              final long _tmpKey_3;
              _tmpKey_3 = _cursor.getLong(_cursorIndexOfEventId);
              _tmpFenceEntriesCollection = _collectionFenceEntries.get(_tmpKey_3);
              if (_tmpFenceEntriesCollection == null) {
                _tmpFenceEntriesCollection = new ArrayList<FenceEnteredWithRelationships>();
              }
              _result = new PendingFenceBundle(_tmpPendingFence,_tmpZoneInfo,_tmpFenceEntriesCollection);
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Reads every pending fence row with its zone and fence-entered events. An empty table gives an
  // empty list, never null.
  @Override
  public Object getPendingFenceRows(final Continuation<? super List<PendingFenceBundle>> continuation) {
    final String _sql = "SELECT * FROM pending_fence";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, true, new Callable<List<PendingFenceBundle>>() {
      @Override
      public List<PendingFenceBundle> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfTriggerChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerChainId");
            final int _cursorIndexOfSpatialObject = CursorUtil.getColumnIndexOrThrow(_cursor, "spatialObject");
            final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
            final androidx.collection.LongSparseArray<ZoneInfo> _collectionZone = new androidx.collection.LongSparseArray<ZoneInfo>();
            final androidx.collection.LongSparseArray<ArrayList<FenceEnteredWithRelationships>> _collectionFenceEntries = new androidx.collection.LongSparseArray<ArrayList<FenceEnteredWithRelationships>>();
            // Every row contributes its eventId key before the relation loads run.
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfEventId);
              if (!_collectionZone.containsKey(_tmpKey)) {
                _collectionZone.put(_tmpKey, null);
              }
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfEventId);
              if (!_collectionFenceEntries.containsKey(_tmpKey_1)) {
                _collectionFenceEntries.put(_tmpKey_1, new ArrayList<FenceEnteredWithRelationships>());
              }
            }
            // Rewinds so the assembly loop below starts at the first row again.
            _cursor.moveToPosition(-1);
            __fetchRelationshipzoneInfoAscomBluedotPointDataDbmodelZoneInfo(_collectionZone);
            __fetchRelationshipeventFenceEnteredAscomBluedotPointDataDbmodelFenceEnteredEntity(_collectionFenceEntries);
            // getCount sizes the list up front. The relation loads use their own cursors, so this
            // cursor is still positioned before its first row.
            final List<PendingFenceBundle> _result = new ArrayList<PendingFenceBundle>(_cursor.getCount());
            // Each row yields exactly one bundle, in cursor order.
            while(_cursor.moveToNext()) {
              final PendingFenceBundle _item;
              final PendingFence _tmpPendingFence;
              if (!_cursor.isNull(_cursorIndexOfTriggerChainId) || !_cursor.isNull(_cursorIndexOfSpatialObject) || !_cursor.isNull(_cursorIndexOfEventId)) {
                final UUID _tmpTriggerChainId;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTriggerChainId)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTriggerChainId);
                }
                _tmpTriggerChainId = __uuidConverter.fromDbString(_tmp);
                final ISpatialObject _tmpSpatialObject;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfSpatialObject)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfSpatialObject);
                }
                _tmpSpatialObject = __spatialObjectConverter.fromDbString(_tmp_1);
                final long _tmpEventId;
                _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
                _tmpPendingFence = new PendingFence(_tmpTriggerChainId,_tmpSpatialObject,_tmpEventId);
              } else  {
                _tmpPendingFence = null;
              }
              final ZoneInfo _tmpZoneInfo;
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfEventId);
              _tmpZoneInfo = _collectionZone.get(_tmpKey_2);
              ArrayList<FenceEnteredWithRelationships> _tmpFenceEntriesCollection;
              final long _tmpKey_3;
              _tmpKey_3 = _cursor.getLong(_cursorIndexOfEventId);
              _tmpFenceEntriesCollection = _collectionFenceEntries.get(_tmpKey_3);
              // Rows without loaded entries get an empty list rather than null.
              if (_tmpFenceEntriesCollection == null) {
                _tmpFenceEntriesCollection = new ArrayList<FenceEnteredWithRelationships>();
              }
              _item = new PendingFenceBundle(_tmpPendingFence,_tmpZoneInfo,_tmpFenceEntriesCollection);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes the pending fence by eventId. Other columns of the object are ignored.
  @Override
  public Object deletePendingFence(final PendingFence pendingFence,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfPendingFence.handle(pendingFence);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Inserts a pending beacon and returns its reported row id.
  @Override
  public Object insertNewPendingBeacon(final PendingBeacon pendingBeacon,
      final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfPendingBeacon.insertAndReturnId(pendingBeacon);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Like the fence variant, but a pending beacon bundle holds at most one beacon detection rather
  // than a list. It returns null when no row has this eventId.
  @Override
  public Object getPendingBeaconBundleById(final long eventId,
      final Continuation<? super PendingBeaconBundle> continuation) {
    final String _sql = "SELECT * FROM pending_beacon WHERE eventId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, eventId);
    return CoroutinesRoom.execute(__db, true, new Callable<PendingBeaconBundle>() {
      @Override
      public PendingBeaconBundle call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfTriggerChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerChainId");
            final int _cursorIndexOfSpatialObject = CursorUtil.getColumnIndexOrThrow(_cursor, "spatialObject");
            final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
            final androidx.collection.LongSparseArray<ZoneInfo> _collectionZone = new androidx.collection.LongSparseArray<ZoneInfo>();
            final androidx.collection.LongSparseArray<BeaconDetectedWithRelationships> _collectionBeaconEntries = new androidx.collection.LongSparseArray<BeaconDetectedWithRelationships>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfEventId);
              if (!_collectionZone.containsKey(_tmpKey)) {
                _collectionZone.put(_tmpKey, null);
              }
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfEventId);
              if (!_collectionBeaconEntries.containsKey(_tmpKey_1)) {
                // Beacon entries are single-valued, so each key starts as null and stays null if
                // no detection row matches.
                _collectionBeaconEntries.put(_tmpKey_1, null);
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipzoneInfoAscomBluedotPointDataDbmodelZoneInfo(_collectionZone);
            // Uses the single-valued beacon helper, which keeps only the last detection per key.
            __fetchRelationshipeventBeaconDetectedAscomBluedotPointDataDbmodelBeaconDetectedWithRelationships(_collectionBeaconEntries);
            final PendingBeaconBundle _result;
            if(_cursor.moveToFirst()) {
              final PendingBeacon _tmpPendingBeacon;
              if (!_cursor.isNull(_cursorIndexOfTriggerChainId) || !_cursor.isNull(_cursorIndexOfSpatialObject) || !_cursor.isNull(_cursorIndexOfEventId)) {
                final UUID _tmpTriggerChainId;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTriggerChainId)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTriggerChainId);
                }
                _tmpTriggerChainId = __uuidConverter.fromDbString(_tmp);
                final ISpatialObject _tmpSpatialObject;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfSpatialObject)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfSpatialObject);
                }
                _tmpSpatialObject = __spatialObjectConverter.fromDbString(_tmp_1);
                final long _tmpEventId;
                _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
                _tmpPendingBeacon = new PendingBeacon(_tmpTriggerChainId,_tmpSpatialObject,_tmpEventId);
              } else  {
                _tmpPendingBeacon = null;
              }
              final ZoneInfo _tmpZoneInfo;
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfEventId);
              _tmpZoneInfo = _collectionZone.get(_tmpKey_2);
              final BeaconDetectedWithRelationships _tmpBeaconEntryCollection;
              final long _tmpKey_3;
              _tmpKey_3 = _cursor.getLong(_cursorIndexOfEventId);
              // The detection may be null. Unlike the fence bundles, there is no empty default to
              // fall back on.
              _tmpBeaconEntryCollection = _collectionBeaconEntries.get(_tmpKey_3);
              _result = new PendingBeaconBundle(_tmpPendingBeacon,_tmpZoneInfo,_tmpBeaconEntryCollection);
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Looks up a pending beacon by chain id text. A null chainId binds NULL and matches no row, so
  // the result is null.
  @Override
  public Object getPendingBeaconBundle(final String chainId,
      final Continuation<? super PendingBeaconBundle> continuation) {
    final String _sql = "SELECT * FROM pending_beacon WHERE triggerChainId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (chainId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chainId);
    }
    return CoroutinesRoom.execute(__db, true, new Callable<PendingBeaconBundle>() {
      @Override
      public PendingBeaconBundle call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfTriggerChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerChainId");
            final int _cursorIndexOfSpatialObject = CursorUtil.getColumnIndexOrThrow(_cursor, "spatialObject");
            final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
            final androidx.collection.LongSparseArray<ZoneInfo> _collectionZone = new androidx.collection.LongSparseArray<ZoneInfo>();
            // Zone and detection slots start empty per eventId and are filled by the helpers.
            final androidx.collection.LongSparseArray<BeaconDetectedWithRelationships> _collectionBeaconEntries = new androidx.collection.LongSparseArray<BeaconDetectedWithRelationships>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfEventId);
              if (!_collectionZone.containsKey(_tmpKey)) {
                _collectionZone.put(_tmpKey, null);
              }
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfEventId);
              if (!_collectionBeaconEntries.containsKey(_tmpKey_1)) {
                _collectionBeaconEntries.put(_tmpKey_1, null);
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipzoneInfoAscomBluedotPointDataDbmodelZoneInfo(_collectionZone);
            __fetchRelationshipeventBeaconDetectedAscomBluedotPointDataDbmodelBeaconDetectedWithRelationships(_collectionBeaconEntries);
            final PendingBeaconBundle _result;
            // Only the first row with this chain id is used.
            if(_cursor.moveToFirst()) {
              final PendingBeacon _tmpPendingBeacon;
              if (!_cursor.isNull(_cursorIndexOfTriggerChainId) || !_cursor.isNull(_cursorIndexOfSpatialObject) || !_cursor.isNull(_cursorIndexOfEventId)) {
                final UUID _tmpTriggerChainId;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTriggerChainId)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTriggerChainId);
                }
                _tmpTriggerChainId = __uuidConverter.fromDbString(_tmp);
                final ISpatialObject _tmpSpatialObject;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfSpatialObject)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfSpatialObject);
                }
                _tmpSpatialObject = __spatialObjectConverter.fromDbString(_tmp_1);
                final long _tmpEventId;
                _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
                _tmpPendingBeacon = new PendingBeacon(_tmpTriggerChainId,_tmpSpatialObject,_tmpEventId);
              } else  {
                _tmpPendingBeacon = null;
              }
              final ZoneInfo _tmpZoneInfo;
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfEventId);
              _tmpZoneInfo = _collectionZone.get(_tmpKey_2);
              final BeaconDetectedWithRelationships _tmpBeaconEntryCollection;
              final long _tmpKey_3;
              _tmpKey_3 = _cursor.getLong(_cursorIndexOfEventId);
              _tmpBeaconEntryCollection = _collectionBeaconEntries.get(_tmpKey_3);
              _result = new PendingBeaconBundle(_tmpPendingBeacon,_tmpZoneInfo,_tmpBeaconEntryCollection);
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Reads every pending beacon row with its zone and a single detection each. An empty table gives
  // an empty list.
  @Override
  public Object getPendingBeaconRows(final Continuation<? super List<PendingBeaconBundle>> continuation) {
    final String _sql = "SELECT * FROM pending_beacon";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, true, new Callable<List<PendingBeaconBundle>>() {
      @Override
      public List<PendingBeaconBundle> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfTriggerChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerChainId");
            final int _cursorIndexOfSpatialObject = CursorUtil.getColumnIndexOrThrow(_cursor, "spatialObject");
            final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
            final androidx.collection.LongSparseArray<ZoneInfo> _collectionZone = new androidx.collection.LongSparseArray<ZoneInfo>();
            final androidx.collection.LongSparseArray<BeaconDetectedWithRelationships> _collectionBeaconEntries = new androidx.collection.LongSparseArray<BeaconDetectedWithRelationships>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfEventId);
              if (!_collectionZone.containsKey(_tmpKey)) {
                _collectionZone.put(_tmpKey, null);
              }
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfEventId);
              if (!_collectionBeaconEntries.containsKey(_tmpKey_1)) {
                _collectionBeaconEntries.put(_tmpKey_1, null);
              }
            }
            // Rewinds before the relation loads, so the loop below revisits every row.
            _cursor.moveToPosition(-1);
            __fetchRelationshipzoneInfoAscomBluedotPointDataDbmodelZoneInfo(_collectionZone);
            __fetchRelationshipeventBeaconDetectedAscomBluedotPointDataDbmodelBeaconDetectedWithRelationships(_collectionBeaconEntries);
            // The result list is sized from the row count, one bundle per row.
            final List<PendingBeaconBundle> _result = new ArrayList<PendingBeaconBundle>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final PendingBeaconBundle _item;
              final PendingBeacon _tmpPendingBeacon;
              if (!_cursor.isNull(_cursorIndexOfTriggerChainId) || !_cursor.isNull(_cursorIndexOfSpatialObject) || !_cursor.isNull(_cursorIndexOfEventId)) {
                final UUID _tmpTriggerChainId;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTriggerChainId)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTriggerChainId);
                }
                _tmpTriggerChainId = __uuidConverter.fromDbString(_tmp);
                final ISpatialObject _tmpSpatialObject;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfSpatialObject)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfSpatialObject);
                }
                _tmpSpatialObject = __spatialObjectConverter.fromDbString(_tmp_1);
                final long _tmpEventId;
                _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
                _tmpPendingBeacon = new PendingBeacon(_tmpTriggerChainId,_tmpSpatialObject,_tmpEventId);
              } else  {
                _tmpPendingBeacon = null;
              }
              final ZoneInfo _tmpZoneInfo;
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfEventId);
              _tmpZoneInfo = _collectionZone.get(_tmpKey_2);
              final BeaconDetectedWithRelationships _tmpBeaconEntryCollection;
              final long _tmpKey_3;
              _tmpKey_3 = _cursor.getLong(_cursorIndexOfEventId);
              // A pending beacon without a matching detection carries null here.
              _tmpBeaconEntryCollection = _collectionBeaconEntries.get(_tmpKey_3);
              _item = new PendingBeaconBundle(_tmpPendingBeacon,_tmpZoneInfo,_tmpBeaconEntryCollection);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes the pending beacon by eventId alone.
  @Override
  public Object deletePendingBeacon(final PendingBeacon pendingBeacon,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfPendingBeacon.handle(pendingBeacon);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Reads just the notification row for a chain id and type, with no relations and no transaction:
  // false tells Room not to run it as one. It returns null when nothing matches, and only the
  // first row when several do.
  @Override
  public Object getNotificationEventEntity(final UUID chainId, final NotificationType type,
      final Continuation<? super NotificationEventEntity> continuation) {
    final String _sql = "SELECT * FROM notification_event_entity WHERE triggerChainId = ? AND notificationType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp;
    // A chain id the converter maps to null binds NULL, which no stored value equals, so the
    // lookup finds nothing.
    _tmp = __uuidConverter.toDbString(chainId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1;
    // The type is bound through the same converter the inserts use, so both sides compare the same
    // text form.
    _tmp_1 = __notificationTypeConverter.toDbString(type);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<NotificationEventEntity>() {
      @Override
      public NotificationEventEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow makes a missing column throw at once, rather than defaulting the
          // way the fetch helpers do.
          final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
          final int _cursorIndexOfTriggerChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerChainId");
          final int _cursorIndexOfNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationType");
          final int _cursorIndexOfInstallRef = CursorUtil.getColumnIndexOrThrow(_cursor, "installRef");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "projectId");
          final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
          final int _cursorIndexOfSubmissionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "submissionTime");
          final NotificationEventEntity _result;
          if(_cursor.moveToFirst()) {
            final UUID _tmpTriggerChainId;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTriggerChainId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTriggerChainId);
            }
            _tmpTriggerChainId = __uuidConverter.fromDbString(_tmp);
            final NotificationType _tmpNotificationType;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfNotificationType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfNotificationType);
            }
            _tmpNotificationType = __notificationTypeConverter.fromDbString(_tmp_1);
            final UUID _tmpInstallRef;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfInstallRef)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfInstallRef);
            }
            _tmpInstallRef = __uuidConverter.fromDbString(_tmp_2);
            final UUID _tmpProjectId;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfProjectId)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfProjectId);
            }
            _tmpProjectId = __uuidConverter.fromDbString(_tmp_3);
            final int _tmpRetryCount;
            // retryCount is read without an isNull check.
            _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
            final Instant _tmpSubmissionTime;
            final long _tmp_4;
            _tmp_4 = _cursor.getLong(_cursorIndexOfSubmissionTime);
            _tmpSubmissionTime = __instantConverter.toInstant(_tmp_4);
            _result = new NotificationEventEntity(_tmpTriggerChainId,_tmpNotificationType,_tmpInstallRef,_tmpProjectId,_tmpRetryCount,_tmpSubmissionTime);
            // databaseId is set after construction, so the returned entity can be passed straight
            // to updateNotificationEvent or deleteNotificationEventEntity.
            _result.setDatabaseId(_cursor.getLong(_cursorIndexOfNotificationId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Releases the acquired statement back to Room after the cursor is closed, on every exit
          // path.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns every notification with all seven relations. For fewer keys than the bind limit this
  // takes up to 16 queries: this one, seven helper queries, and two nested loads inside each of
  // the four event helpers. The count does not grow with the number of notifications.
  @Override
  public Object getNotificationRecords(
      final Continuation<? super List<NotificationWithRelationships>> continuation) {
    final String _sql = "SELECT * FROM notification_event_entity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, true, new Callable<List<NotificationWithRelationships>>() {
      @Override
      public List<NotificationWithRelationships> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
            final int _cursorIndexOfTriggerChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerChainId");
            final int _cursorIndexOfNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationType");
            final int _cursorIndexOfInstallRef = CursorUtil.getColumnIndexOrThrow(_cursor, "installRef");
            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "projectId");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
            final int _cursorIndexOfSubmissionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "submissionTime");
            final androidx.collection.LongSparseArray<ZoneInfo> _collectionZone = new androidx.collection.LongSparseArray<ZoneInfo>();
            final androidx.collection.LongSparseArray<AppInfoEntity> _collectionAppInfo = new androidx.collection.LongSparseArray<AppInfoEntity>();
            final androidx.collection.LongSparseArray<DeviceInfo> _collectionDeviceInfo = new androidx.collection.LongSparseArray<DeviceInfo>();
            final androidx.collection.LongSparseArray<ArrayList<BeaconDetectedWithRelationships>> _collectionBeaconDetectedEntry = new androidx.collection.LongSparseArray<ArrayList<BeaconDetectedWithRelationships>>();
            final androidx.collection.LongSparseArray<ArrayList<BeaconLostWithRelationships>> _collectionBeaconLostEntry = new androidx.collection.LongSparseArray<ArrayList<BeaconLostWithRelationships>>();
            final androidx.collection.LongSparseArray<ArrayList<FenceEnteredWithRelationships>> _collectionFenceEnteredEntry = new androidx.collection.LongSparseArray<ArrayList<FenceEnteredWithRelationships>>();
            final androidx.collection.LongSparseArray<ArrayList<FenceExitedWithRelationships>> _collectionFenceExitedEntry = new androidx.collection.LongSparseArray<ArrayList<FenceExitedWithRelationships>>();
            // One pass registers every notification id in all seven maps. Single-valued maps get
            // null, and list-valued maps get an empty list for the helpers to append to.
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfNotificationId);
              if (!_collectionZone.containsKey(_tmpKey)) {
                _collectionZone.put(_tmpKey, null);
              }
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfNotificationId);
              if (!_collectionAppInfo.containsKey(_tmpKey_1)) {
                _collectionAppInfo.put(_tmpKey_1, null);
              }
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfNotificationId);
              if (!_collectionDeviceInfo.containsKey(_tmpKey_2)) {
                _collectionDeviceInfo.put(_tmpKey_2, null);
              }
              final long _tmpKey_3;
              _tmpKey_3 = _cursor.getLong(_cursorIndexOfNotificationId);
              if (!_collectionBeaconDetectedEntry.containsKey(_tmpKey_3)) {
                _collectionBeaconDetectedEntry.put(_tmpKey_3, new ArrayList<BeaconDetectedWithRelationships>());
              }
              final long _tmpKey_4;
              _tmpKey_4 = _cursor.getLong(_cursorIndexOfNotificationId);
              if (!_collectionBeaconLostEntry.containsKey(_tmpKey_4)) {
                _collectionBeaconLostEntry.put(_tmpKey_4, new ArrayList<BeaconLostWithRelationships>());
              }
              final long _tmpKey_5;
              _tmpKey_5 = _cursor.getLong(_cursorIndexOfNotificationId);
              if (!_collectionFenceEnteredEntry.containsKey(_tmpKey_5)) {
                _collectionFenceEnteredEntry.put(_tmpKey_5, new ArrayList<FenceEnteredWithRelationships>());
              }
              final long _tmpKey_6;
              _tmpKey_6 = _cursor.getLong(_cursorIndexOfNotificationId);
              if (!_collectionFenceExitedEntry.containsKey(_tmpKey_6)) {
                _collectionFenceExitedEntry.put(_tmpKey_6, new ArrayList<FenceExitedWithRelationships>());
              }
            }
            // Rewinds so the assembly loop can read each notification row again after the helpers
            // finish.
            _cursor.moveToPosition(-1);
            // Each helper fills its map in place. The order does not matter because they share no
            // maps, but all must finish before assembly.
            __fetchRelationshipzoneInfoAscomBluedotPointDataDbmodelZoneInfo(_collectionZone);
            __fetchRelationshipappInfoAscomBluedotPointDataDbmodelAppInfoEntity(_collectionAppInfo);
            __fetchRelationshipdeviceInfoAscomBluedotPointDataDbmodelDeviceInfo(_collectionDeviceInfo);
            __fetchRelationshipeventFenceEnteredAscomBluedotPointDataDbmodelFenceEnteredEntity(_collectionFenceEnteredEntry);
            __fetchRelationshipeventFenceExitedAscomBluedotPointDataDbmodelFenceExitedEntity(_collectionFenceExitedEntry);
            __fetchRelationshipeventBeaconDetectedAscomBluedotPointDataDbmodelBeaconDetectedEntity(_collectionBeaconDetectedEntry);
            __fetchRelationshipeventBeaconLostAscomBluedotPointDataDbmodelBeaconLostEntity(_collectionBeaconLostEntry);
            // One wrapper per notification row, sized from the row count.
            final List<NotificationWithRelationships> _result = new ArrayList<NotificationWithRelationships>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final NotificationWithRelationships _item;
              final NotificationEventEntity _tmpNotificationEvent;
              // The notification entity is null only if all seven columns are NULL. Otherwise it
              // is rebuilt and its databaseId is set from notificationId.
              if (!_cursor.isNull(_cursorIndexOfNotificationId) || !_cursor.isNull(_cursorIndexOfTriggerChainId) || !_cursor.isNull(_cursorIndexOfNotificationType) || !_cursor.isNull(_cursorIndexOfInstallRef) || !_cursor.isNull(_cursorIndexOfProjectId) || !_cursor.isNull(_cursorIndexOfRetryCount) || !_cursor.isNull(_cursorIndexOfSubmissionTime)) {
                final UUID _tmpTriggerChainId;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTriggerChainId)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTriggerChainId);
                }
                _tmpTriggerChainId = __uuidConverter.fromDbString(_tmp);
                final NotificationType _tmpNotificationType;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfNotificationType)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfNotificationType);
                }
                _tmpNotificationType = __notificationTypeConverter.fromDbString(_tmp_1);
                final UUID _tmpInstallRef;
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfInstallRef)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfInstallRef);
                }
                _tmpInstallRef = __uuidConverter.fromDbString(_tmp_2);
                final UUID _tmpProjectId;
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfProjectId)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfProjectId);
                }
                _tmpProjectId = __uuidConverter.fromDbString(_tmp_3);
                final int _tmpRetryCount;
                _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                final Instant _tmpSubmissionTime;
                final long _tmp_4;
                _tmp_4 = _cursor.getLong(_cursorIndexOfSubmissionTime);
                _tmpSubmissionTime = __instantConverter.toInstant(_tmp_4);
                _tmpNotificationEvent = new NotificationEventEntity(_tmpTriggerChainId,_tmpNotificationType,_tmpInstallRef,_tmpProjectId,_tmpRetryCount,_tmpSubmissionTime);
                _tmpNotificationEvent.setDatabaseId(_cursor.getLong(_cursorIndexOfNotificationId));
              } else  {
                _tmpNotificationEvent = null;
              }
              final ZoneInfo _tmpZoneInfo;
              final long _tmpKey_7;
              _tmpKey_7 = _cursor.getLong(_cursorIndexOfNotificationId);
              // Zone, app info and device info are single values and may be null when no row
              // exists.
              _tmpZoneInfo = _collectionZone.get(_tmpKey_7);
              final AppInfoEntity _tmpAppInfoCollection;
              final long _tmpKey_8;
              _tmpKey_8 = _cursor.getLong(_cursorIndexOfNotificationId);
              _tmpAppInfoCollection = _collectionAppInfo.get(_tmpKey_8);
              final DeviceInfo _tmpDeviceInfoCollection;
              final long _tmpKey_9;
              _tmpKey_9 = _cursor.getLong(_cursorIndexOfNotificationId);
              _tmpDeviceInfoCollection = _collectionDeviceInfo.get(_tmpKey_9);
              ArrayList<BeaconDetectedWithRelationships> _tmpBeaconDetectedEntryCollection;
              final long _tmpKey_10;
              _tmpKey_10 = _cursor.getLong(_cursorIndexOfNotificationId);
              _tmpBeaconDetectedEntryCollection = _collectionBeaconDetectedEntry.get(_tmpKey_10);
              // Each event list falls back to an empty list, so wrappers never hold null lists.
              if (_tmpBeaconDetectedEntryCollection == null) {
                _tmpBeaconDetectedEntryCollection = new ArrayList<BeaconDetectedWithRelationships>();
              }
              ArrayList<BeaconLostWithRelationships> _tmpBeaconLostEntryCollection;
              final long _tmpKey_11;
              _tmpKey_11 = _cursor.getLong(_cursorIndexOfNotificationId);
              _tmpBeaconLostEntryCollection = _collectionBeaconLostEntry.get(_tmpKey_11);
              if (_tmpBeaconLostEntryCollection == null) {
                _tmpBeaconLostEntryCollection = new ArrayList<BeaconLostWithRelationships>();
              }
              ArrayList<FenceEnteredWithRelationships> _tmpFenceEnteredEntryCollection;
              final long _tmpKey_12;
              _tmpKey_12 = _cursor.getLong(_cursorIndexOfNotificationId);
              _tmpFenceEnteredEntryCollection = _collectionFenceEnteredEntry.get(_tmpKey_12);
              if (_tmpFenceEnteredEntryCollection == null) {
                _tmpFenceEnteredEntryCollection = new ArrayList<FenceEnteredWithRelationships>();
              }
              ArrayList<FenceExitedWithRelationships> _tmpFenceExitedEntryCollection;
              final long _tmpKey_13;
              _tmpKey_13 = _cursor.getLong(_cursorIndexOfNotificationId);
              _tmpFenceExitedEntryCollection = _collectionFenceExitedEntry.get(_tmpKey_13);
              if (_tmpFenceExitedEntryCollection == null) {
                _tmpFenceExitedEntryCollection = new ArrayList<FenceExitedWithRelationships>();
              }
              // The constructor order is zone, app info, device info, fence entered, fence exited,
              // beacon detected, beacon lost, which differs from the order of the maps above. Each
              // argument must stay in the position the constructor expects.
              _item = new NotificationWithRelationships(_tmpNotificationEvent,_tmpZoneInfo,_tmpAppInfoCollection,_tmpDeviceInfoCollection,_tmpFenceEnteredEntryCollection,_tmpFenceExitedEntryCollection,_tmpBeaconDetectedEntryCollection,_tmpBeaconLostEntryCollection);
              _result.add(_item);
            }
            // The transaction commits only after all wrappers are built, so a conversion error
            // rolls the whole read back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Same lookup as getNotificationEventEntity, but with every relation loaded and inside a
  // transaction. Only the first matching row becomes the result; no match gives null.
  @Override
  public Object getNotificationWithRelationships(final UUID chainId,
      final NotificationType type,
      final Continuation<? super NotificationWithRelationships> continuation) {
    // Same filter as the plain notification lookup. Here the relations are loaded too, and
    // everything runs inside one transaction.
    final String _sql = "SELECT * FROM notification_event_entity WHERE triggerChainId = ? AND notificationType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp;
    // A null chainId, or a type converted to null, becomes a NULL bind that no row equals, so the
    // result is null.
    _tmp = __uuidConverter.toDbString(chainId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1;
    _tmp_1 = __notificationTypeConverter.toDbString(type);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    return CoroutinesRoom.execute(__db, true, new Callable<NotificationWithRelationships>() {
      @Override
      public NotificationWithRelationships call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
            final int _cursorIndexOfTriggerChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerChainId");
            final int _cursorIndexOfNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationType");
            final int _cursorIndexOfInstallRef = CursorUtil.getColumnIndexOrThrow(_cursor, "installRef");
            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "projectId");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
            final int _cursorIndexOfSubmissionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "submissionTime");
            final androidx.collection.LongSparseArray<ZoneInfo> _collectionZone = new androidx.collection.LongSparseArray<ZoneInfo>();
            final androidx.collection.LongSparseArray<AppInfoEntity> _collectionAppInfo = new androidx.collection.LongSparseArray<AppInfoEntity>();
            final androidx.collection.LongSparseArray<DeviceInfo> _collectionDeviceInfo = new androidx.collection.LongSparseArray<DeviceInfo>();
            final androidx.collection.LongSparseArray<ArrayList<BeaconDetectedWithRelationships>> _collectionBeaconDetectedEntry = new androidx.collection.LongSparseArray<ArrayList<BeaconDetectedWithRelationships>>();
            final androidx.collection.LongSparseArray<ArrayList<BeaconLostWithRelationships>> _collectionBeaconLostEntry = new androidx.collection.LongSparseArray<ArrayList<BeaconLostWithRelationships>>();
            final androidx.collection.LongSparseArray<ArrayList<FenceEnteredWithRelationships>> _collectionFenceEnteredEntry = new androidx.collection.LongSparseArray<ArrayList<FenceEnteredWithRelationships>>();
            final androidx.collection.LongSparseArray<ArrayList<FenceExitedWithRelationships>> _collectionFenceExitedEntry = new androidx.collection.LongSparseArray<ArrayList<FenceExitedWithRelationships>>();
            // Every matching row's notification id is registered in all seven relation maps before
            // the loads run.
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfNotificationId);
              if (!_collectionZone.containsKey(_tmpKey)) {
                _collectionZone.put(_tmpKey, null);
              }
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfNotificationId);
              if (!_collectionAppInfo.containsKey(_tmpKey_1)) {
                _collectionAppInfo.put(_tmpKey_1, null);
              }
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfNotificationId);
              if (!_collectionDeviceInfo.containsKey(_tmpKey_2)) {
                _collectionDeviceInfo.put(_tmpKey_2, null);
              }
              final long _tmpKey_3;
              _tmpKey_3 = _cursor.getLong(_cursorIndexOfNotificationId);
              if (!_collectionBeaconDetectedEntry.containsKey(_tmpKey_3)) {
                _collectionBeaconDetectedEntry.put(_tmpKey_3, new ArrayList<BeaconDetectedWithRelationships>());
              }
              final long _tmpKey_4;
              _tmpKey_4 = _cursor.getLong(_cursorIndexOfNotificationId);
              if (!_collectionBeaconLostEntry.containsKey(_tmpKey_4)) {
                _collectionBeaconLostEntry.put(_tmpKey_4, new ArrayList<BeaconLostWithRelationships>());
              }
              final long _tmpKey_5;
              _tmpKey_5 = _cursor.getLong(_cursorIndexOfNotificationId);
              if (!_collectionFenceEnteredEntry.containsKey(_tmpKey_5)) {
                _collectionFenceEnteredEntry.put(_tmpKey_5, new ArrayList<FenceEnteredWithRelationships>());
              }
              final long _tmpKey_6;
              _tmpKey_6 = _cursor.getLong(_cursorIndexOfNotificationId);
              if (!_collectionFenceExitedEntry.containsKey(_tmpKey_6)) {
                _collectionFenceExitedEntry.put(_tmpKey_6, new ArrayList<FenceExitedWithRelationships>());
              }
            }
            // Rewinds so moveToFirst below can read the first matching row.
            _cursor.moveToPosition(-1);
            __fetchRelationshipzoneInfoAscomBluedotPointDataDbmodelZoneInfo(_collectionZone);
            __fetchRelationshipappInfoAscomBluedotPointDataDbmodelAppInfoEntity(_collectionAppInfo);
            __fetchRelationshipdeviceInfoAscomBluedotPointDataDbmodelDeviceInfo(_collectionDeviceInfo);
            __fetchRelationshipeventFenceEnteredAscomBluedotPointDataDbmodelFenceEnteredEntity(_collectionFenceEnteredEntry);
            __fetchRelationshipeventFenceExitedAscomBluedotPointDataDbmodelFenceExitedEntity(_collectionFenceExitedEntry);
            __fetchRelationshipeventBeaconDetectedAscomBluedotPointDataDbmodelBeaconDetectedEntity(_collectionBeaconDetectedEntry);
            __fetchRelationshipeventBeaconLostAscomBluedotPointDataDbmodelBeaconLostEntity(_collectionBeaconLostEntry);
            final NotificationWithRelationships _result;
            // The relation maps hold entries for every matching row, but only the first row's
            // entries are used in the result.
            if(_cursor.moveToFirst()) {
              final NotificationEventEntity _tmpNotificationEvent;
              if (!_cursor.isNull(_cursorIndexOfNotificationId) || !_cursor.isNull(_cursorIndexOfTriggerChainId) || !_cursor.isNull(_cursorIndexOfNotificationType) || !_cursor.isNull(_cursorIndexOfInstallRef) || !_cursor.isNull(_cursorIndexOfProjectId) || !_cursor.isNull(_cursorIndexOfRetryCount) || !_cursor.isNull(_cursorIndexOfSubmissionTime)) {
                final UUID _tmpTriggerChainId;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTriggerChainId)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTriggerChainId);
                }
                _tmpTriggerChainId = __uuidConverter.fromDbString(_tmp);
                final NotificationType _tmpNotificationType;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfNotificationType)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfNotificationType);
                }
                _tmpNotificationType = __notificationTypeConverter.fromDbString(_tmp_1);
                final UUID _tmpInstallRef;
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfInstallRef)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfInstallRef);
                }
                _tmpInstallRef = __uuidConverter.fromDbString(_tmp_2);
                final UUID _tmpProjectId;
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfProjectId)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfProjectId);
                }
                _tmpProjectId = __uuidConverter.fromDbString(_tmp_3);
                final int _tmpRetryCount;
                _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                final Instant _tmpSubmissionTime;
                final long _tmp_4;
                _tmp_4 = _cursor.getLong(_cursorIndexOfSubmissionTime);
                _tmpSubmissionTime = __instantConverter.toInstant(_tmp_4);
                _tmpNotificationEvent = new NotificationEventEntity(_tmpTriggerChainId,_tmpNotificationType,_tmpInstallRef,_tmpProjectId,_tmpRetryCount,_tmpSubmissionTime);
                _tmpNotificationEvent.setDatabaseId(_cursor.getLong(_cursorIndexOfNotificationId));
              } else  {
                _tmpNotificationEvent = null;
              }
              final ZoneInfo _tmpZoneInfo;
              final long _tmpKey_7;
              _tmpKey_7 = _cursor.getLong(_cursorIndexOfNotificationId);
              // The relations are looked up by the first row's notificationId.
              _tmpZoneInfo = _collectionZone.get(_tmpKey_7);
              final AppInfoEntity _tmpAppInfoCollection;
              final long _tmpKey_8;
              _tmpKey_8 = _cursor.getLong(_cursorIndexOfNotificationId);
              _tmpAppInfoCollection = _collectionAppInfo.get(_tmpKey_8);
              final DeviceInfo _tmpDeviceInfoCollection;
              final long _tmpKey_9;
              _tmpKey_9 = _cursor.getLong(_cursorIndexOfNotificationId);
              _tmpDeviceInfoCollection = _collectionDeviceInfo.get(_tmpKey_9);
              ArrayList<BeaconDetectedWithRelationships> _tmpBeaconDetectedEntryCollection;
              final long _tmpKey_10;
              _tmpKey_10 = _cursor.getLong(_cursorIndexOfNotificationId);
              _tmpBeaconDetectedEntryCollection = _collectionBeaconDetectedEntry.get(_tmpKey_10);
              if (_tmpBeaconDetectedEntryCollection == null) {
                _tmpBeaconDetectedEntryCollection = new ArrayList<BeaconDetectedWithRelationships>();
              }
              ArrayList<BeaconLostWithRelationships> _tmpBeaconLostEntryCollection;
              final long _tmpKey_11;
              _tmpKey_11 = _cursor.getLong(_cursorIndexOfNotificationId);
              _tmpBeaconLostEntryCollection = _collectionBeaconLostEntry.get(_tmpKey_11);
              if (_tmpBeaconLostEntryCollection == null) {
                _tmpBeaconLostEntryCollection = new ArrayList<BeaconLostWithRelationships>();
              }
              ArrayList<FenceEnteredWithRelationships> _tmpFenceEnteredEntryCollection;
              final long _tmpKey_12;
              _tmpKey_12 = _cursor.getLong(_cursorIndexOfNotificationId);
              _tmpFenceEnteredEntryCollection = _collectionFenceEnteredEntry.get(_tmpKey_12);
              if (_tmpFenceEnteredEntryCollection == null) {
                _tmpFenceEnteredEntryCollection = new ArrayList<FenceEnteredWithRelationships>();
              }
              ArrayList<FenceExitedWithRelationships> _tmpFenceExitedEntryCollection;
              final long _tmpKey_13;
              _tmpKey_13 = _cursor.getLong(_cursorIndexOfNotificationId);
              _tmpFenceExitedEntryCollection = _collectionFenceExitedEntry.get(_tmpKey_13);
              if (_tmpFenceExitedEntryCollection == null) {
                _tmpFenceExitedEntryCollection = new ArrayList<FenceExitedWithRelationships>();
              }
              _result = new NotificationWithRelationships(_tmpNotificationEvent,_tmpZoneInfo,_tmpAppInfoCollection,_tmpDeviceInfoCollection,_tmpFenceEnteredEntryCollection,_tmpFenceExitedEntryCollection,_tmpBeaconDetectedEntryCollection,_tmpBeaconLostEntryCollection);
            } else {
              _result = null;
            }
            // Marked successful only once the single result is built.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Same assembly as the chain-id lookup, but keyed by notificationId. It returns null when no
  // notification has that id.
  @Override
  public Object getNotificationById(final long notificationId,
      final Continuation<? super NotificationWithRelationships> continuation) {
    final String _sql = "SELECT * FROM notification_event_entity WHERE notificationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound directly as a long, so no converter is involved.
    _statement.bindLong(_argIndex, notificationId);
    return CoroutinesRoom.execute(__db, true, new Callable<NotificationWithRelationships>() {
      @Override
      public NotificationWithRelationships call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
            final int _cursorIndexOfTriggerChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerChainId");
            final int _cursorIndexOfNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationType");
            final int _cursorIndexOfInstallRef = CursorUtil.getColumnIndexOrThrow(_cursor, "installRef");
            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "projectId");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
            final int _cursorIndexOfSubmissionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "submissionTime");
            final androidx.collection.LongSparseArray<ZoneInfo> _collectionZone = new androidx.collection.LongSparseArray<ZoneInfo>();
            final androidx.collection.LongSparseArray<AppInfoEntity> _collectionAppInfo = new androidx.collection.LongSparseArray<AppInfoEntity>();
            final androidx.collection.LongSparseArray<DeviceInfo> _collectionDeviceInfo = new androidx.collection.LongSparseArray<DeviceInfo>();
            final androidx.collection.LongSparseArray<ArrayList<BeaconDetectedWithRelationships>> _collectionBeaconDetectedEntry = new androidx.collection.LongSparseArray<ArrayList<BeaconDetectedWithRelationships>>();
            final androidx.collection.LongSparseArray<ArrayList<BeaconLostWithRelationships>> _collectionBeaconLostEntry = new androidx.collection.LongSparseArray<ArrayList<BeaconLostWithRelationships>>();
            final androidx.collection.LongSparseArray<ArrayList<FenceEnteredWithRelationships>> _collectionFenceEnteredEntry = new androidx.collection.LongSparseArray<ArrayList<FenceEnteredWithRelationships>>();
            final androidx.collection.LongSparseArray<ArrayList<FenceExitedWithRelationships>> _collectionFenceExitedEntry = new androidx.collection.LongSparseArray<ArrayList<FenceExitedWithRelationships>>();
            // The relation maps receive this notification's id before the relation loads run.
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfNotificationId);
              if (!_collectionZone.containsKey(_tmpKey)) {
                _collectionZone.put(_tmpKey, null);
              }
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfNotificationId);
              if (!_collectionAppInfo.containsKey(_tmpKey_1)) {
                _collectionAppInfo.put(_tmpKey_1, null);
              }
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfNotificationId);
              if (!_collectionDeviceInfo.containsKey(_tmpKey_2)) {
                _collectionDeviceInfo.put(_tmpKey_2, null);
              }
              final long _tmpKey_3;
              _tmpKey_3 = _cursor.getLong(_cursorIndexOfNotificationId);
              if (!_collectionBeaconDetectedEntry.containsKey(_tmpKey_3)) {
                _collectionBeaconDetectedEntry.put(_tmpKey_3, new ArrayList<BeaconDetectedWithRelationships>());
              }
              final long _tmpKey_4;
              _tmpKey_4 = _cursor.getLong(_cursorIndexOfNotificationId);
              if (!_collectionBeaconLostEntry.containsKey(_tmpKey_4)) {
                _collectionBeaconLostEntry.put(_tmpKey_4, new ArrayList<BeaconLostWithRelationships>());
              }
              final long _tmpKey_5;
              _tmpKey_5 = _cursor.getLong(_cursorIndexOfNotificationId);
              if (!_collectionFenceEnteredEntry.containsKey(_tmpKey_5)) {
                _collectionFenceEnteredEntry.put(_tmpKey_5, new ArrayList<FenceEnteredWithRelationships>());
              }
              final long _tmpKey_6;
              _tmpKey_6 = _cursor.getLong(_cursorIndexOfNotificationId);
              if (!_collectionFenceExitedEntry.containsKey(_tmpKey_6)) {
                _collectionFenceExitedEntry.put(_tmpKey_6, new ArrayList<FenceExitedWithRelationships>());
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipzoneInfoAscomBluedotPointDataDbmodelZoneInfo(_collectionZone);
            __fetchRelationshipappInfoAscomBluedotPointDataDbmodelAppInfoEntity(_collectionAppInfo);
            __fetchRelationshipdeviceInfoAscomBluedotPointDataDbmodelDeviceInfo(_collectionDeviceInfo);
            __fetchRelationshipeventFenceEnteredAscomBluedotPointDataDbmodelFenceEnteredEntity(_collectionFenceEnteredEntry);
            __fetchRelationshipeventFenceExitedAscomBluedotPointDataDbmodelFenceExitedEntity(_collectionFenceExitedEntry);
            __fetchRelationshipeventBeaconDetectedAscomBluedotPointDataDbmodelBeaconDetectedEntity(_collectionBeaconDetectedEntry);
            __fetchRelationshipeventBeaconLostAscomBluedotPointDataDbmodelBeaconLostEntity(_collectionBeaconLostEntry);
            final NotificationWithRelationships _result;
            // moveToFirst reads the first row of the rewound cursor. A false result means no
            // notification has the requested id.
            if(_cursor.moveToFirst()) {
              final NotificationEventEntity _tmpNotificationEvent;
              if (!_cursor.isNull(_cursorIndexOfNotificationId) || !_cursor.isNull(_cursorIndexOfTriggerChainId) || !_cursor.isNull(_cursorIndexOfNotificationType) || !_cursor.isNull(_cursorIndexOfInstallRef) || !_cursor.isNull(_cursorIndexOfProjectId) || !_cursor.isNull(_cursorIndexOfRetryCount) || !_cursor.isNull(_cursorIndexOfSubmissionTime)) {
                final UUID _tmpTriggerChainId;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTriggerChainId)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTriggerChainId);
                }
                _tmpTriggerChainId = __uuidConverter.fromDbString(_tmp);
                final NotificationType _tmpNotificationType;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfNotificationType)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfNotificationType);
                }
                _tmpNotificationType = __notificationTypeConverter.fromDbString(_tmp_1);
                final UUID _tmpInstallRef;
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfInstallRef)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfInstallRef);
                }
                _tmpInstallRef = __uuidConverter.fromDbString(_tmp_2);
                final UUID _tmpProjectId;
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfProjectId)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfProjectId);
                }
                _tmpProjectId = __uuidConverter.fromDbString(_tmp_3);
                final int _tmpRetryCount;
                _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                final Instant _tmpSubmissionTime;
                final long _tmp_4;
                _tmp_4 = _cursor.getLong(_cursorIndexOfSubmissionTime);
                _tmpSubmissionTime = __instantConverter.toInstant(_tmp_4);
                _tmpNotificationEvent = new NotificationEventEntity(_tmpTriggerChainId,_tmpNotificationType,_tmpInstallRef,_tmpProjectId,_tmpRetryCount,_tmpSubmissionTime);
                _tmpNotificationEvent.setDatabaseId(_cursor.getLong(_cursorIndexOfNotificationId));
              } else  {
                _tmpNotificationEvent = null;
              }
              final ZoneInfo _tmpZoneInfo;
              final long _tmpKey_7;
              _tmpKey_7 = _cursor.getLong(_cursorIndexOfNotificationId);
              _tmpZoneInfo = _collectionZone.get(_tmpKey_7);
              final AppInfoEntity _tmpAppInfoCollection;
              final long _tmpKey_8;
              _tmpKey_8 = _cursor.getLong(_cursorIndexOfNotificationId);
              _tmpAppInfoCollection = _collectionAppInfo.get(_tmpKey_8);
              final DeviceInfo _tmpDeviceInfoCollection;
              final long _tmpKey_9;
              _tmpKey_9 = _cursor.getLong(_cursorIndexOfNotificationId);
              _tmpDeviceInfoCollection = _collectionDeviceInfo.get(_tmpKey_9);
              ArrayList<BeaconDetectedWithRelationships> _tmpBeaconDetectedEntryCollection;
              final long _tmpKey_10;
              _tmpKey_10 = _cursor.getLong(_cursorIndexOfNotificationId);
              _tmpBeaconDetectedEntryCollection = _collectionBeaconDetectedEntry.get(_tmpKey_10);
              // Each list defaults to empty when its map holds no entry for this id.
              if (_tmpBeaconDetectedEntryCollection == null) {
                _tmpBeaconDetectedEntryCollection = new ArrayList<BeaconDetectedWithRelationships>();
              }
              ArrayList<BeaconLostWithRelationships> _tmpBeaconLostEntryCollection;
              final long _tmpKey_11;
              _tmpKey_11 = _cursor.getLong(_cursorIndexOfNotificationId);
              _tmpBeaconLostEntryCollection = _collectionBeaconLostEntry.get(_tmpKey_11);
              if (_tmpBeaconLostEntryCollection == null) {
                _tmpBeaconLostEntryCollection = new ArrayList<BeaconLostWithRelationships>();
              }
              ArrayList<FenceEnteredWithRelationships> _tmpFenceEnteredEntryCollection;
              final long _tmpKey_12;
              _tmpKey_12 = _cursor.getLong(_cursorIndexOfNotificationId);
              _tmpFenceEnteredEntryCollection = _collectionFenceEnteredEntry.get(_tmpKey_12);
              if (_tmpFenceEnteredEntryCollection == null) {
                _tmpFenceEnteredEntryCollection = new ArrayList<FenceEnteredWithRelationships>();
              }
              ArrayList<FenceExitedWithRelationships> _tmpFenceExitedEntryCollection;
              final long _tmpKey_13;
              _tmpKey_13 = _cursor.getLong(_cursorIndexOfNotificationId);
              _tmpFenceExitedEntryCollection = _collectionFenceExitedEntry.get(_tmpKey_13);
              if (_tmpFenceExitedEntryCollection == null) {
                _tmpFenceExitedEntryCollection = new ArrayList<FenceExitedWithRelationships>();
              }
              // Built in the same argument order as the other notification readers.
              _result = new NotificationWithRelationships(_tmpNotificationEvent,_tmpZoneInfo,_tmpAppInfoCollection,_tmpDeviceInfoCollection,_tmpFenceEnteredEntryCollection,_tmpFenceExitedEntryCollection,_tmpBeaconDetectedEntryCollection,_tmpBeaconLostEntryCollection);
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Runs the superclass insertion logic inside one suspending transaction. All inserts it performs
  // commit or roll back together.
  @Override
  public Object insertTriggerEvent(final TriggerEventNotification triggerEventNotification,
      final Continuation<? super Unit> continuation) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> transactionContinuation) {
        // The super call is given transactionContinuation, not the outer continuation, so the
        // inherited code resumes inside the transaction's coroutine context, and DAO calls it
        // makes there run in the same transaction.
        return PointEventDaoImpl.super.insertTriggerEvent(triggerEventNotification, transactionContinuation);
      }
    }, continuation);
  }

  // Same pattern as insertTriggerEvent: the inherited logic runs inside one suspending
  // transaction, so a failure partway through leaves no partial insert.
  @Override
  public Object insertPendingEvent(final PendingEvent pendingEvent,
      final Continuation<? super Unit> continuation) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> transactionContinuation) {
        // As above, transactionContinuation keeps the inherited pending-event logic inside the
        // open transaction until it returns.
        return PointEventDaoImpl.super.insertPendingEvent(pendingEvent, transactionContinuation);
      }
    }, continuation);
  }

  // Loads beacon detections older than time, each with its locations and app state. The comparison
  // is strict: with time at 1,000 ms, a row at 999 ms is included and one at 1,000 ms is not.
  @Override
  public Object getBeaconDetectedWithRelationships(final Instant time,
      final Continuation<? super List<BeaconDetectedWithRelationships>> continuation) {
    final String _sql = "SELECT * FROM event_beacon_detected WHERE eventTime < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // time is converted without a null check. The bound value is in epoch milliseconds, the same
    // unit the inserts store.
    _statement.bindLong(_argIndex, __instantConverter.toEpochMillis(time));
    return CoroutinesRoom.execute(__db, true, new Callable<List<BeaconDetectedWithRelationships>>() {
      @Override
      public List<BeaconDetectedWithRelationships> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfCorrespondingNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "correspondingNotificationId");
            final int _cursorIndexOfBeaconId = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconId");
            final int _cursorIndexOfBeaconName = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconName");
            final int _cursorIndexOfProximity = CursorUtil.getColumnIndexOrThrow(_cursor, "proximity");
            final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
            final int _cursorIndexOfTriggerId = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerId");
            final androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>> _collectionLocation = new androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>>();
            final androidx.collection.LongSparseArray<AppStateEntity> _collectionAppState = new androidx.collection.LongSparseArray<AppStateEntity>();
            // The first pass collects distinct trigger ids for the two nested loads.
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfTriggerId);
              if (!_collectionLocation.containsKey(_tmpKey)) {
                _collectionLocation.put(_tmpKey, new ArrayList<LocationDetailsEntity>());
              }
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfTriggerId);
              if (!_collectionAppState.containsKey(_tmpKey_1)) {
                _collectionAppState.put(_tmpKey_1, null);
              }
            }
            // Rewinds so the assembly loop starts at the first row again.
            _cursor.moveToPosition(-1);
            __fetchRelationshiplocationAscomBluedotPointDataDbmodelLocationDetailsEntity(_collectionLocation);
            __fetchRelationshipappStateAscomBluedotPointDataDbmodelAppStateEntity(_collectionAppState);
            final List<BeaconDetectedWithRelationships> _result = new ArrayList<BeaconDetectedWithRelationships>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final BeaconDetectedWithRelationships _item;
              final BeaconDetectedEntity _tmpValue;
              // This reader found its columns with getColumnIndexOrThrow, so every column exists
              // and the null check here is on values alone.
              if (!_cursor.isNull(_cursorIndexOfCorrespondingNotificationId) || !_cursor.isNull(_cursorIndexOfBeaconId) || !_cursor.isNull(_cursorIndexOfBeaconName) || !_cursor.isNull(_cursorIndexOfProximity) || !_cursor.isNull(_cursorIndexOfEventTime) || !_cursor.isNull(_cursorIndexOfTriggerId)) {
                final long _tmpCorrespondingNotificationId;
                // Primitive columns are read without isNull checks. Only the text and UUID columns
                // are null-aware.
                _tmpCorrespondingNotificationId = _cursor.getLong(_cursorIndexOfCorrespondingNotificationId);
                final UUID _tmpBeaconId;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfBeaconId)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfBeaconId);
                }
                _tmpBeaconId = __uuidConverter.fromDbString(_tmp);
                final String _tmpBeaconName;
                if (_cursor.isNull(_cursorIndexOfBeaconName)) {
                  _tmpBeaconName = null;
                } else {
                  _tmpBeaconName = _cursor.getString(_cursorIndexOfBeaconName);
                }
                final Proximity _tmpProximity;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfProximity)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfProximity);
                }
                _tmpProximity = __proximityConverter.fromDbString(_tmp_1);
                final Instant _tmpEventTime;
                final long _tmp_2;
                _tmp_2 = _cursor.getLong(_cursorIndexOfEventTime);
                _tmpEventTime = __instantConverter.toInstant(_tmp_2);
                final long _tmpTriggerId;
                _tmpTriggerId = _cursor.getLong(_cursorIndexOfTriggerId);
                _tmpValue = new BeaconDetectedEntity(_tmpCorrespondingNotificationId,_tmpBeaconId,_tmpBeaconName,_tmpProximity,_tmpEventTime,_tmpTriggerId);
              } else  {
                _tmpValue = null;
              }
              ArrayList<LocationDetailsEntity> _tmpLocationCollection;
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfTriggerId);
              // Locations are joined by triggerId, and a missing list becomes empty.
              _tmpLocationCollection = _collectionLocation.get(_tmpKey_2);
              if (_tmpLocationCollection == null) {
                _tmpLocationCollection = new ArrayList<LocationDetailsEntity>();
              }
              final AppStateEntity _tmpAppStateCollection;
              final long _tmpKey_3;
              _tmpKey_3 = _cursor.getLong(_cursorIndexOfTriggerId);
              _tmpAppStateCollection = _collectionAppState.get(_tmpKey_3);
              _item = new BeaconDetectedWithRelationships(_tmpValue,_tmpLocationCollection,_tmpAppStateCollection);
              _result.add(_item);
            }
            // Success is marked after every wrapper is built.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Blocking variant: it returns the list directly on the calling thread instead of suspending. It
  // still runs the query and both nested loads in one transaction, so events, locations and app
  // states come from the same snapshot.
  @Override
  public List<FenceExitedWithRelationships> getFenceExitedWithRelationships(final Instant time) {
    final String _sql = "SELECT * FROM event_fence_exited WHERE eventTime < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The cutoff is bound as epoch milliseconds, and rows with eventTime strictly below it are
    // returned.
    _statement.bindLong(_argIndex, __instantConverter.toEpochMillis(time));
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfCorrespondingNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "correspondingNotificationId");
        final int _cursorIndexOfFenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "fenceId");
        final int _cursorIndexOfFenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "fenceName");
        final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
        final int _cursorIndexOfDistanceRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceRequired");
        final int _cursorIndexOfDwellTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dwellTime");
        final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
        final int _cursorIndexOfTriggerId = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerId");
        final androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>> _collectionLocation = new androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>>();
        final androidx.collection.LongSparseArray<AppStateEntity> _collectionAppState = new androidx.collection.LongSparseArray<AppStateEntity>();
        // Each distinct trigger id is registered once in both relation maps.
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfTriggerId);
          if (!_collectionLocation.containsKey(_tmpKey)) {
            _collectionLocation.put(_tmpKey, new ArrayList<LocationDetailsEntity>());
          }
          final long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfTriggerId);
          if (!_collectionAppState.containsKey(_tmpKey_1)) {
            _collectionAppState.put(_tmpKey_1, null);
          }
        }
        // Rewinds so the second loop sees every row again.
        _cursor.moveToPosition(-1);
        __fetchRelationshiplocationAscomBluedotPointDataDbmodelLocationDetailsEntity(_collectionLocation);
        __fetchRelationshipappStateAscomBluedotPointDataDbmodelAppStateEntity(_collectionAppState);
        // The list is sized from the row count. An empty result gives an empty list.
        final List<FenceExitedWithRelationships> _result = new ArrayList<FenceExitedWithRelationships>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final FenceExitedWithRelationships _item;
          final FenceExitedEntity _tmpValue;
          // The entity is null only if every one of its eight values is NULL.
          if (!_cursor.isNull(_cursorIndexOfCorrespondingNotificationId) || !_cursor.isNull(_cursorIndexOfFenceId) || !_cursor.isNull(_cursorIndexOfFenceName) || !_cursor.isNull(_cursorIndexOfDistance) || !_cursor.isNull(_cursorIndexOfDistanceRequired) || !_cursor.isNull(_cursorIndexOfDwellTime) || !_cursor.isNull(_cursorIndexOfEventTime) || !_cursor.isNull(_cursorIndexOfTriggerId)) {
            final long _tmpCorrespondingNotificationId;
            _tmpCorrespondingNotificationId = _cursor.getLong(_cursorIndexOfCorrespondingNotificationId);
            final UUID _tmpFenceId;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfFenceId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfFenceId);
            }
            _tmpFenceId = __uuidConverter.fromDbString(_tmp);
            final String _tmpFenceName;
            if (_cursor.isNull(_cursorIndexOfFenceName)) {
              _tmpFenceName = null;
            } else {
              _tmpFenceName = _cursor.getString(_cursorIndexOfFenceName);
            }
            final double _tmpDistance;
            // Distances and dwell time are read directly, without isNull checks.
            _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            final double _tmpDistanceRequired;
            _tmpDistanceRequired = _cursor.getDouble(_cursorIndexOfDistanceRequired);
            final long _tmpDwellTime;
            _tmpDwellTime = _cursor.getLong(_cursorIndexOfDwellTime);
            final Instant _tmpEventTime;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfEventTime);
            _tmpEventTime = __instantConverter.toInstant(_tmp_1);
            final long _tmpTriggerId;
            _tmpTriggerId = _cursor.getLong(_cursorIndexOfTriggerId);
            _tmpValue = new FenceExitedEntity(_tmpCorrespondingNotificationId,_tmpFenceId,_tmpFenceName,_tmpDistance,_tmpDistanceRequired,_tmpDwellTime,_tmpEventTime,_tmpTriggerId);
          } else  {
            _tmpValue = null;
          }
          ArrayList<LocationDetailsEntity> _tmpLocationCollection;
          final long _tmpKey_2;
          _tmpKey_2 = _cursor.getLong(_cursorIndexOfTriggerId);
          _tmpLocationCollection = _collectionLocation.get(_tmpKey_2);
          if (_tmpLocationCollection == null) {
            _tmpLocationCollection = new ArrayList<LocationDetailsEntity>();
          }
          final AppStateEntity _tmpAppStateCollection;
          final long _tmpKey_3;
          _tmpKey_3 = _cursor.getLong(_cursorIndexOfTriggerId);
          _tmpAppStateCollection = _collectionAppState.get(_tmpKey_3);
          _item = new FenceExitedWithRelationships(_tmpValue,_tmpLocationCollection,_tmpAppStateCollection);
          _result.add(_item);
        }
        // The blocking transaction commits here once the list is complete.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Loads beacon-lost events older than time, each with its locations and app state, using the
  // same strict less-than cutoff as the other time-range readers.
  @Override
  public Object getBeaconLostWithRelationships(final Instant time,
      final Continuation<? super List<BeaconLostWithRelationships>> continuation) {
    final String _sql = "SELECT * FROM event_beacon_lost WHERE eventTime < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The cutoff is converted to epoch milliseconds without a null check.
    _statement.bindLong(_argIndex, __instantConverter.toEpochMillis(time));
    return CoroutinesRoom.execute(__db, true, new Callable<List<BeaconLostWithRelationships>>() {
      @Override
      public List<BeaconLostWithRelationships> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfCorrespondingNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "correspondingNotificationId");
            final int _cursorIndexOfBeaconId = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconId");
            final int _cursorIndexOfBeaconName = CursorUtil.getColumnIndexOrThrow(_cursor, "beaconName");
            final int _cursorIndexOfProximity = CursorUtil.getColumnIndexOrThrow(_cursor, "proximity");
            final int _cursorIndexOfDwellTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dwellTime");
            final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
            final int _cursorIndexOfTriggerId = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerId");
            final androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>> _collectionLocation = new androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>>();
            final androidx.collection.LongSparseArray<AppStateEntity> _collectionAppState = new androidx.collection.LongSparseArray<AppStateEntity>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfTriggerId);
              if (!_collectionLocation.containsKey(_tmpKey)) {
                _collectionLocation.put(_tmpKey, new ArrayList<LocationDetailsEntity>());
              }
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfTriggerId);
              if (!_collectionAppState.containsKey(_tmpKey_1)) {
                _collectionAppState.put(_tmpKey_1, null);
              }
            }
            // Rewinds before assembly, after both nested loads are complete.
            _cursor.moveToPosition(-1);
            __fetchRelationshiplocationAscomBluedotPointDataDbmodelLocationDetailsEntity(_collectionLocation);
            __fetchRelationshipappStateAscomBluedotPointDataDbmodelAppStateEntity(_collectionAppState);
            final List<BeaconLostWithRelationships> _result = new ArrayList<BeaconLostWithRelationships>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final BeaconLostWithRelationships _item;
              final BeaconLostEntity _tmpValue;
              // The entity is null only when all seven values are NULL.
              if (!_cursor.isNull(_cursorIndexOfCorrespondingNotificationId) || !_cursor.isNull(_cursorIndexOfBeaconId) || !_cursor.isNull(_cursorIndexOfBeaconName) || !_cursor.isNull(_cursorIndexOfProximity) || !_cursor.isNull(_cursorIndexOfDwellTime) || !_cursor.isNull(_cursorIndexOfEventTime) || !_cursor.isNull(_cursorIndexOfTriggerId)) {
                final long _tmpCorrespondingNotificationId;
                _tmpCorrespondingNotificationId = _cursor.getLong(_cursorIndexOfCorrespondingNotificationId);
                final UUID _tmpBeaconId;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfBeaconId)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfBeaconId);
                }
                _tmpBeaconId = __uuidConverter.fromDbString(_tmp);
                final String _tmpBeaconName;
                if (_cursor.isNull(_cursorIndexOfBeaconName)) {
                  _tmpBeaconName = null;
                } else {
                  _tmpBeaconName = _cursor.getString(_cursorIndexOfBeaconName);
                }
                final Proximity _tmpProximity;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfProximity)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfProximity);
                }
                _tmpProximity = __proximityConverter.fromDbString(_tmp_1);
                final long _tmpDwellTime;
                // dwellTime is read without an isNull check.
                _tmpDwellTime = _cursor.getLong(_cursorIndexOfDwellTime);
                final Instant _tmpEventTime;
                final long _tmp_2;
                _tmp_2 = _cursor.getLong(_cursorIndexOfEventTime);
                _tmpEventTime = __instantConverter.toInstant(_tmp_2);
                final long _tmpTriggerId;
                _tmpTriggerId = _cursor.getLong(_cursorIndexOfTriggerId);
                _tmpValue = new BeaconLostEntity(_tmpCorrespondingNotificationId,_tmpBeaconId,_tmpBeaconName,_tmpProximity,_tmpDwellTime,_tmpEventTime,_tmpTriggerId);
              } else  {
                _tmpValue = null;
              }
              ArrayList<LocationDetailsEntity> _tmpLocationCollection;
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfTriggerId);
              _tmpLocationCollection = _collectionLocation.get(_tmpKey_2);
              if (_tmpLocationCollection == null) {
                _tmpLocationCollection = new ArrayList<LocationDetailsEntity>();
              }
              final AppStateEntity _tmpAppStateCollection;
              final long _tmpKey_3;
              _tmpKey_3 = _cursor.getLong(_cursorIndexOfTriggerId);
              _tmpAppStateCollection = _collectionAppState.get(_tmpKey_3);
              // One wrapper per row, with locations defaulting to an empty list and app state
              // possibly null.
              _item = new BeaconLostWithRelationships(_tmpValue,_tmpLocationCollection,_tmpAppStateCollection);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Loads fence-entered events older than time, with their locations and app state, inside one
  // transaction. An event at exactly the cutoff is excluded.
  @Override
  public Object getFenceEnteredWithRelationships(final Instant time,
      final Continuation<? super List<FenceEnteredWithRelationships>> continuation) {
    final String _sql = "SELECT * FROM event_fence_entered WHERE eventTime < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The time is bound as epoch milliseconds, matching the stored eventTime values.
    _statement.bindLong(_argIndex, __instantConverter.toEpochMillis(time));
    return CoroutinesRoom.execute(__db, true, new Callable<List<FenceEnteredWithRelationships>>() {
      @Override
      public List<FenceEnteredWithRelationships> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfCorrespondingNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "correspondingNotificationId");
            final int _cursorIndexOfFenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "fenceId");
            final int _cursorIndexOfFenceName = CursorUtil.getColumnIndexOrThrow(_cursor, "fenceName");
            final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
            final int _cursorIndexOfTriggerId = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerId");
            final androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>> _collectionLocation = new androidx.collection.LongSparseArray<ArrayList<LocationDetailsEntity>>();
            final androidx.collection.LongSparseArray<AppStateEntity> _collectionAppState = new androidx.collection.LongSparseArray<AppStateEntity>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfTriggerId);
              if (!_collectionLocation.containsKey(_tmpKey)) {
                _collectionLocation.put(_tmpKey, new ArrayList<LocationDetailsEntity>());
              }
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfTriggerId);
              if (!_collectionAppState.containsKey(_tmpKey_1)) {
                _collectionAppState.put(_tmpKey_1, null);
              }
            }
            // Rewinds so the assembly loop reads each row again after the nested loads.
            _cursor.moveToPosition(-1);
            __fetchRelationshiplocationAscomBluedotPointDataDbmodelLocationDetailsEntity(_collectionLocation);
            __fetchRelationshipappStateAscomBluedotPointDataDbmodelAppStateEntity(_collectionAppState);
            // One result entry per row, in cursor order.
            final List<FenceEnteredWithRelationships> _result = new ArrayList<FenceEnteredWithRelationships>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final FenceEnteredWithRelationships _item;
              final FenceEnteredEntity _tmpValue;
              if (!_cursor.isNull(_cursorIndexOfCorrespondingNotificationId) || !_cursor.isNull(_cursorIndexOfFenceId) || !_cursor.isNull(_cursorIndexOfFenceName) || !_cursor.isNull(_cursorIndexOfEventTime) || !_cursor.isNull(_cursorIndexOfTriggerId)) {
                final long _tmpCorrespondingNotificationId;
                _tmpCorrespondingNotificationId = _cursor.getLong(_cursorIndexOfCorrespondingNotificationId);
                final UUID _tmpFenceId;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfFenceId)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfFenceId);
                }
                _tmpFenceId = __uuidConverter.fromDbString(_tmp);
                final String _tmpFenceName;
                if (_cursor.isNull(_cursorIndexOfFenceName)) {
                  _tmpFenceName = null;
                } else {
                  _tmpFenceName = _cursor.getString(_cursorIndexOfFenceName);
                }
                final Instant _tmpEventTime;
                final long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfEventTime);
                _tmpEventTime = __instantConverter.toInstant(_tmp_1);
                final long _tmpTriggerId;
                _tmpTriggerId = _cursor.getLong(_cursorIndexOfTriggerId);
                _tmpValue = new FenceEnteredEntity(_tmpCorrespondingNotificationId,_tmpFenceId,_tmpFenceName,_tmpEventTime,_tmpTriggerId);
              } else  {
                _tmpValue = null;
              }
              ArrayList<LocationDetailsEntity> _tmpLocationCollection;
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfTriggerId);
              _tmpLocationCollection = _collectionLocation.get(_tmpKey_2);
              if (_tmpLocationCollection == null) {
                _tmpLocationCollection = new ArrayList<LocationDetailsEntity>();
              }
              final AppStateEntity _tmpAppStateCollection;
              final long _tmpKey_3;
              _tmpKey_3 = _cursor.getLong(_cursorIndexOfTriggerId);
              _tmpAppStateCollection = _collectionAppState.get(_tmpKey_3);
              // The app state may be null when no app_state row has this triggerId.
              _item = new FenceEnteredWithRelationships(_tmpValue,_tmpLocationCollection,_tmpAppStateCollection);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }
}
