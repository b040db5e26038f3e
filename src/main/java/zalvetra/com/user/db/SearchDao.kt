/*
 * Room DAO for recent searches in the searchResponse table, with RxJava types. addSearch uses the
 * default ABORT strategy, so inserting an existing primary key fails; updateRecentSearch matches
 * rows by primary key.
 */
package zalvetra.com.user.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import zalvetra.com.user.network.model.SearchResponse

import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface SearchDao {

    @Query("select * from searchResponse")
    fun getRecentSearch(): Single<List<SearchResponse>>

    @Insert
    fun addSearch(searchResponse: SearchResponse) : Completable

    @Update
    fun updateRecentSearch(item: List<SearchResponse>) : Completable

    @Query("delete from searchResponse")
    fun deleteRecentSearch() : Completable
}
