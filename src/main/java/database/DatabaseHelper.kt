/*
 * A SQLite store, at schema version 1, of the server hosts fetched for each preset host.
 * insertServerHosts swaps all rows of one preset host inside a single transaction. The queries
 * rebuild ServerHostInfo objects from the seven columns, read in a fixed order.
 */
package database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.heytap.httpdns.serverHost.ServerHostInfo
import util.HostUtils

/**
 * The httpdns database: the server hosts fetched for each host.
 */
class DatabaseHelper(context: Context, name: String) : SQLiteOpenHelper(context, name, null, 1) {

    /**
     * The table has no primary key or index, so repeated rows are allowed and lookups by
     * preset_host scan the table.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE server_host (preset_host TEXT NOT NULL, device_id TEXT NOT NULL, host TEXT NOT NULL, " +
                "scheme TEXT NOT NULL, port INTEGER NOT NULL, weight INTEGER NOT NULL, expired_at INTEGER NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /**
     * Replaces the rows of the host with the given list.
     */
    fun insertServerHosts(host: String, deviceId: String?, list: List<ServerHostInfo>) {
        val db = writableDatabase
        // The delete and the inserts commit together; an exception in the loop rolls them all back
        // and leaves the old rows in place.
        db.beginTransaction()
        try {
            // Old rows of this preset host are removed first, so an empty list clears the host.
            db.delete("server_host", "preset_host = ?", arrayOf(host))
            list.forEach {
                val values = ContentValues()
                values.put("preset_host", host)
                // A null device id is stored as the empty string, because the column is NOT NULL.
                values.put("device_id", HostUtils.defaultString(deviceId))
                values.put("host", it.host)
                values.put("scheme", it.scheme)
                values.put("port", it.port)
                values.put("weight", it.weight)
                values.put("expired_at", it.expiredAt)
                db.insert("server_host", null, values)
            }
            // Without this mark, endTransaction rolls everything back.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * In practice this never returns null: query always builds a list, which is empty when no rows
     * match.
     */
    fun queryServerHosts(host: String): List<ServerHostInfo>? = query("preset_host = ?", arrayOf(host))

    /**
     * A null selection reads every row of every preset host.
     */
    fun queryAllServerHosts(): List<ServerHostInfo>? = query(null, null)

    private fun query(selection: String?, args: Array<String>?): List<ServerHostInfo> {
        val list = ArrayList<ServerHostInfo>()
        // The column array fixes the indexes read below, from 0 for preset_host to 6 for
        // expired_at. use closes the cursor even if a getter throws.
        readableDatabase.query(
            "server_host", arrayOf("preset_host", "device_id", "host", "scheme", "port", "weight", "expired_at"),
            selection, args, null, null, null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // The first two columns go to the constructor; the rest are set as properties.
                val info = ServerHostInfo(cursor.getString(0), cursor.getString(1))
                info.host = cursor.getString(2)
                info.scheme = cursor.getString(3)
                info.port = cursor.getInt(4)
                info.weight = cursor.getInt(5)
                info.expiredAt = cursor.getLong(6)
                list.add(info)
            }
        }
        return list
    }
}
