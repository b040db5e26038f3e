/*
 * Room DAO for the carBandResponse table with RxJava return types: a bulk insert that overwrites
 * rows sharing a primary key, a read of all rows, and a delete of all rows.
 */
package zalvetra.com.user.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import zalvetra.com.user.network.response.CarBandResponse

import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface CarDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCarData(carData: List<CarBandResponse>) : Completable

    @Query("select * from carBandResponse")
    fun getCarBands() : Single<List<CarBandResponse>>

    @Query("delete from carBandResponse")
    fun deleteBand() : Completable
}
