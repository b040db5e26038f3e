/*
 * Room DAO for the userData table. retrieveData fails with EmptyResultSetException when the table
 * is empty. insertUserData emits the new row's rowId.
 */
package zalvetra.com.user.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import zalvetra.com.user.network.response.UserResponse

import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface UserDao {

    @Query("select * from userData")
    fun retrieveData() : Single<UserResponse>

    @Insert
    fun insertUserData(userResponse: UserResponse) : Single<Long>

    @Update
    fun updateUserData(userResponse: UserResponse) : Completable

    @Query("delete from userData")
    fun deleteUserData() : Completable

}
