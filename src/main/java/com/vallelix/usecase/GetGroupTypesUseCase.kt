package com.vallelix.usecase

import com.vallelix.api.webservice.GroupService
import com.vallelix.module.data.model.api.response.GroupTypeResponse
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The group types of a network, fetched once per network and kept.
 */
@Singleton
class GetGroupTypesUseCase @Inject constructor(private val groupService: GroupService) {

    private val cache = ConcurrentHashMap<String, List<GroupTypeResponse>>()

    /**
     * Without a network there are no group types.
     */
    suspend fun getGroupTypes(networkEid: String?): List<GroupTypeResponse> {
        networkEid ?: return emptyList()
        return cache[networkEid] ?: groupService.getGroupTypes(networkEid).also { cache[networkEid] = it }
    }
}
