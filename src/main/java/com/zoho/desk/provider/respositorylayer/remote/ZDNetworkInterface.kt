/*
 * Retrofit turns each method into an HTTP request: the verb annotation and relative path name the
 * endpoint, and @Path fills the braces. @QueryMap entries become query parameters, @Body maps are
 * serialized by the configured converter, and @HeaderMap entries become headers. Each method
 * returns an unstarted Call, which ZDRepository builds inside its token lambda.
 * @JvmSuppressWildcards stops Kotlin from compiling Map<String, Any> into a wildcard type such as
 * Map<String, ? extends Object>, which Retrofit rejects as a parameter type.
 */
package com.zoho.desk.provider.respositorylayer.remote

import com.google.gson.JsonObject
import com.zoho.desk.provider.agents.ZDAgentDetail
import com.zoho.desk.provider.agents.ZDAgentList
import com.zoho.desk.provider.agentsignature.ZDAgentSignature
import com.zoho.desk.provider.attachments.ZDAttachment
import com.zoho.desk.provider.contacts.ZDContactsList
import com.zoho.desk.provider.datasharing.ZDDataSharing
import com.zoho.desk.provider.layouts.ZDLayoutDetails
import com.zoho.desk.provider.mail.ZDMailConfigurations
import com.zoho.desk.provider.mail.ZDMailReplyAddressList
import com.zoho.desk.provider.mail.ZDReplyHappiness
import com.zoho.desk.provider.profile.ZDProfile
import com.zoho.desk.provider.roles.ZDRolesList
import com.zoho.desk.provider.search.ZDSearchContactsList
import com.zoho.desk.provider.teams.ZDTeamsList
import com.zoho.desk.provider.threads.ZDConversationsList
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.provider.threads.ZDTicketConversationComment
import com.zoho.desk.provider.tickets.ZDMarkedAsRead
import com.zoho.desk.provider.tickets.ZDResolution
import com.zoho.desk.provider.tickets.ZDStatusMappingList
import com.zoho.desk.provider.tickets.ZDTicketDetail
import com.zoho.desk.provider.tickets.ZDTicketsList

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The REST calls of the provider layer, relative to ZDeskSdk.baseUrl. Every call carries the
 * Authorization and orgId headers; list calls page with the from and limit query parameters.
 */
@JvmSuppressWildcards
interface ZDNetworkInterface {

    // tickets
    @GET("api/v1/tickets/{ticketId}")
    fun getTicketDetail(@Path("ticketId") ticketId: String, @QueryMap params: Map<String, Any>, @HeaderMap header: Map<String, Any>): Call<JsonObject?>

    /**
     * Every filter and paging key comes from the caller's map; an empty map requests the endpoint
     * with no query string.
     */
    @GET("api/v1/tickets")
    fun getAllTickets(@QueryMap params: Map<String, Any>, @HeaderMap header: Map<String, Any>): Call<ZDTicketsList>

    /**
     * Body values are typed Any? so callers can pass null entries. Query and header maps use Any,
     * because Retrofit throws on a null value in either.
     */
    @POST("api/v1/tickets")
    fun createTicket(@Body body: Map<String, Any?>, @HeaderMap header: Map<String, Any>): Call<ZDTicketDetail>

    /**
     * PATCH on the same path that the ticket detail GET reads.
     */
    @PATCH("api/v1/tickets/{ticketId}")
    fun updateTicket(@Path("ticketId") ticketId: String, @Body body: Map<String, Any?>, @HeaderMap header: Map<String, Any>): Call<ZDTicketDetail>

    /**
     * The path ticket is the merge target; the ids to merge into it travel in the body.
     */
    @POST("api/v1/tickets/{ticketId}/merge")
    fun mergeTwoTickets(@Path("ticketId") ticketId: String, @Body body: Map<String, Any?>, @HeaderMap header: Map<String, Any>): Call<ZDTicketDetail>

    /**
     * Call<Void>: no body is parsed, so on success the callback's data is null.
     */
    @POST("api/v1/tickets/{ticketId}/move")
    fun moveTicket(@Path("ticketId") ticketId: String, @Body body: Map<String, Any?>, @HeaderMap header: Map<String, Any>): Call<Void>

    /**
     * Both ids are path segments, and the request carries no body.
     */
    @POST("api/v1/tickets/{ticketId}/threads/{threadId}/split")
    fun splitTicket(@Path("ticketId") ticketId: String, @Path("threadId") threadId: String, @HeaderMap header: Map<String, Any>): Call<ZDTicketDetail>

    @POST("api/v1/tickets/updateMany")
    fun updateManyTickets(@Body body: Map<String, Any?>, @HeaderMap header: Map<String, Any>): Call<Void>

    /**
     * This method alone takes HashMap for both body and header, so its caller must build HashMaps
     * rather than any Map.
     */
    @POST("api/v1/tickets/markSpam")
    fun markTicketAsSpam(@Body body: HashMap<String, Any>, @HeaderMap header: HashMap<String, Any>): Call<Void>

    /**
     * Resolution is read, changed and removed with GET, PATCH and DELETE on this one path.
     */
    @GET("api/v1/tickets/{ticketId}/resolution")
    fun getResolution(@Path("ticketId") ticketId: String, @HeaderMap header: Map<String, Any>): Call<ZDResolution>

    @PATCH("api/v1/tickets/{ticketId}/resolution")
    fun updateTicketResolution(@Path("ticketId") ticketId: String, @Body body: Map<String, Any?>, @HeaderMap header: Map<String, Any>): Call<ZDResolution>

    @DELETE("api/v1/tickets/{ticketId}/resolution")
    fun deleteTicketResolution(@Path("ticketId") ticketId: String, @HeaderMap header: Map<String, Any>): Call<Void>

    @POST("api/v1/tickets/{ticketId}/markAsRead")
    fun markTicketAsRead(@Path("ticketId") ticketId: String, @HeaderMap header: Map<String, Any>): Call<ZDMarkedAsRead>

    /**
     * Bulk call with no ticket in the path; the ids are in the body.
     */
    @POST("api/v1/tickets/moveToTrash")
    fun moveTicketsToTrash(@Body body: Map<String, Any?>, @HeaderMap header: Map<String, Any>): Call<Void>

    @POST("api/v1/tickets/close")
    fun closeTickets(@Body body: Map<String, Any?>, @HeaderMap header: Map<String, Any>): Call<Void>

    /**
     * departmentId arrives as a query parameter, not a path segment.
     */
    @GET("api/v1/statusMapping")
    fun listStatusMapping(@QueryMap params: Map<String, Any>, @HeaderMap header: Map<String, Any>): Call<ZDStatusMappingList>

    // conversations, threads, comments
    @GET("api/v1/tickets/{ticketId}/conversations")
    fun listConversations(@Path("ticketId") ticketId: String, @QueryMap params: Map<String, Any>, @HeaderMap header: Map<String, Any>): Call<ZDConversationsList>

    @GET("api/v1/tickets/{ticketId}/threads")
    fun listThreads(@Path("ticketId") ticketId: String, @QueryMap params: Map<String, Any>, @HeaderMap header: Map<String, Any>): Call<ZDConversationsList>

    /**
     * Fetches one thread of a ticket; params only shape the reply.
     */
    @GET("api/v1/tickets/{ticketId}/threads/{threadId}")
    fun getThread(@Path("ticketId") ticketId: String, @Path("threadId") threadId: String, @QueryMap params: Map<String, Any>, @HeaderMap header: Map<String, Any>): Call<ZDThreadDetail>

    @POST("api/v1/tickets/{ticketId}/sendReply")
    fun sendReply(@Path("ticketId") ticketId: String, @Body body: Map<String, Any?>, @HeaderMap header: Map<String, Any>): Call<ZDThreadDetail>

    /**
     * Creates a draft; updateDraft below PATCHes it at this path plus the draft's threadId.
     */
    @POST("api/v1/tickets/{ticketId}/draftReply")
    fun draftReply(@Path("ticketId") ticketId: String, @Body body: Map<String, Any?>, @HeaderMap header: Map<String, Any>): Call<ZDThreadDetail>

    @PATCH("api/v1/tickets/{ticketId}/draftReply/{threadId}")
    fun updateDraft(@Path("ticketId") ticketId: String, @Path("threadId") threadId: String, @Body body: Map<String, Any?>, @HeaderMap header: Map<String, Any>): Call<ZDThreadDetail>

    /**
     * Call<Any?>: the reply is parsed without a model class.
     */
    @POST("api/v1/tickets/{ticketId}/threads/{threadId}/sendForReview")
    fun sendForReview(@Path("ticketId") ticketId: String, @Path("threadId") threadId: String, @HeaderMap header: Map<String, Any>): Call<Any?>

    @POST
    fun sendDraft(@Url href: String, @HeaderMap header: Map<String, Any>): Call<ZDThreadDetail>

    /**
     * Removes one thread, identified by both path ids; no body comes back.
     */
    @DELETE("api/v1/tickets/{ticketId}/threads/{threadId}")
    fun deleteThread(@Path("ticketId") ticketId: String, @Path("threadId") threadId: String, @HeaderMap header: Map<String, Any>): Call<Void>

    @GET("api/v1/tickets/{ticketId}/comments")
    fun listTicketComments(@Path("ticketId") ticketId: String, @QueryMap params: Map<String, Any>, @HeaderMap header: Map<String, Any>): Call<ZDConversationsList>

    /**
     * Creates a comment; the matching PATCH and GET below add the commentId segment.
     */
    @POST("api/v1/tickets/{ticketId}/comments")
    fun createTicketComment(@Path("ticketId") ticketId: String, @Body body: Map<String, Any?>, @HeaderMap header: Map<String, Any>): Call<ZDTicketConversationComment>

    @PATCH("api/v1/tickets/{ticketId}/comments/{commentId}")
    fun updateTicketComment(@Path("ticketId") ticketId: String, @Path("commentId") commentId: String, @Body body: Map<String, Any?>, @HeaderMap header: Map<String, Any>): Call<ZDTicketConversationComment>

    @GET("api/v1/tickets/{ticketId}/comments/{commentId}")
    fun getTicketComment(@Path("ticketId") ticketId: String, @Path("commentId") commentId: String, @QueryMap params: Map<String, Any>, @HeaderMap header: Map<String, Any>): Call<ZDTicketConversationComment>

    @DELETE("api/v1/tickets/{ticketId}/comments/{commentId}")
    fun deleteTicketComment(@Path("ticketId") ticketId: String, @Path("commentId") commentId: String, @HeaderMap header: Map<String, Any>): Call<Void>

    // agents, profile, organization settings
    @GET("api/v1/agents")
    fun listAllAgents(@QueryMap params: Map<String, Any>, @HeaderMap header: Map<String, Any>): Call<ZDAgentList>

    /**
     * No agent id in the path; the request names its agent only through its headers.
     */
    @GET("api/v1/agents/myInfo")
    fun getMyInfo(@QueryMap params: Map<String, Any>, @HeaderMap header: Map<String, Any>): Call<ZDAgentDetail>

    @GET("api/v1/agents/{agentId}")
    fun getAgent(@Path("agentId") agentId: String, @HeaderMap header: Map<String, Any>): Call<ZDAgentDetail>

    @GET("api/v1/agents/{agentId}/signatures")
    fun getSignaturesOfAgent(@Path("agentId") agentId: String, @HeaderMap header: Map<String, Any>): Call<ZDAgentSignature>

    /**
     * Takes headers only; like myInfo, the request itself does not name whose profile is read.
     */
    @GET("api/v1/myProfile")
    fun getMyProfileDetail(@HeaderMap header: Map<String, Any>): Call<ZDProfile>

    @GET("api/v1/dataSharing")
    fun getDataSharing(@HeaderMap header: Map<String, Any>): Call<ZDDataSharing>

    @GET("api/v1/roles")
    fun listRoles(@HeaderMap header: Map<String, Any>): Call<ZDRolesList>

    /**
     * Returns the form for the departmentId passed as a query parameter.
     */
    @GET("api/v1/myForm")
    fun getMyForm(@QueryMap params: Map<String, Any>, @HeaderMap header: Map<String, Any>): Call<ZDLayoutDetails>

    /**
     * Here departmentId is a path segment, unlike the other department-scoped calls, which use
     * query parameters.
     */
    @GET("api/v1/departments/{departmentId}/teams")
    fun listTeamsInDepartment(@Path("departmentId") departmentId: String, @QueryMap params: Map<String, Any>, @HeaderMap header: Map<String, Any>): Call<ZDTeamsList>

    // mail
    @GET("api/v1/mailReplyAddress")
    fun listAllReplyAddresses(@QueryMap params: Map<String, Any>, @HeaderMap header: Map<String, Any>): Call<ZDMailReplyAddressList>

    /**
     * Sub-path of the reply address endpoint, filtered by an optional departmentId query
     * parameter.
     */
    @GET("api/v1/mailReplyAddress/happiness")
    fun getReplyHappiness(@QueryMap params: Map<String, Any>, @HeaderMap header: Map<String, Any>): Call<ZDReplyHappiness>

    /**
     * A single configuration object comes back, chosen by the departmentId query parameter.
     */
    @GET("api/v1/mailConfiguration")
    fun listDepartmentLevelMailConfiguration(@QueryMap params: Map<String, Any>, @HeaderMap header: Map<String, Any>): Call<ZDMailConfigurations>

    // contacts
    @GET("api/v1/contacts/contactsByIds")
    fun listContactsByIds(@QueryMap params: Map<String, Any>, @HeaderMap header: Map<String, Any>): Call<ZDContactsList>

    /**
     * Search terms and paging travel only as query parameters.
     */
    @GET("api/v1/contacts/search")
    fun searchContacts(@QueryMap params: Map<String, Any>, @HeaderMap header: Map<String, Any>): Call<ZDSearchContactsList>

    // files
    @Multipart
    @POST("api/v1/uploads")
    fun uploadFile(@Part file: MultipartBody.Part, @HeaderMap header: Map<String, Any>): Call<ZDAttachment>

    @GET
    fun downloadAttachment(@Url href: String, @HeaderMap header: Map<String, Any>): Call<ResponseBody>
}
