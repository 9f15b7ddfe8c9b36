package app.search;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The shopping suggestion service: a JSON reply with "success" and "suggestion_list", the terms
 * that complete the query within the category.
 */
public interface SearchService {

    @GET("suggest")
    Call<String> suggest(@Query("category") String category, @Query("q") String query);
}
