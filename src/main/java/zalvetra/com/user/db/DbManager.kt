/*
 * Room database that keeps the user, search and car-band tables in one file, with one shared
 * instance per process. Both invoke and getDatabaseInstance use double-checked locking on a
 * volatile field. The first caller's context builds the database, and contexts passed on later
 * calls are ignored.
 */
package zalvetra.com.user.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import zalvetra.com.user.network.model.SearchResponse
import zalvetra.com.user.network.response.CarBandResponse
import zalvetra.com.user.network.response.UserResponse

/**
 * exportSchema is off, so Room writes no schema JSON at build time.
 */
@Database(entities = [UserResponse::class, SearchResponse::class, CarBandResponse::class], version = 1, exportSchema = false)
@TypeConverters(RoomTypeConverter::class)
 abstract class DbManager : RoomDatabase(){
     abstract fun userDao() : UserDao
     abstract fun searchDao(): SearchDao
     abstract fun carDao(): CarDao

     companion object {
         @Volatile
         private var instance: DbManager? = null

         operator fun invoke(context: Context) = instance ?: synchronized(this) {
             instance ?: buildDatabase(context).also { instance = it }
         }

         fun getDatabaseInstance(mContext: Context): DbManager  {
             return instance ?: synchronized(this) {
                 instance ?: buildDatabase(mContext).also { instance = it }
             }
         }

         private fun buildDatabase(context: Context) : DbManager {
             return  Room.databaseBuilder(context,
                 DbManager::class.java, "gaadi-booking.db")
                 .fallbackToDestructiveMigration()
                 .build()
         }
     }
}
