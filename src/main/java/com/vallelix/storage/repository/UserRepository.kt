package com.vallelix.storage.repository

import com.vallelix.api.webservice.UserService
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.util.SharedStorageUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import javax.inject.Inject

class UserRepository @Inject constructor(
    private val userService: UserService,
    private val sharedStorageUtils: SharedStorageUtils
) {
    /**
     * The active user, fetched from the server; null when no user is signed in.
     */
    fun observeActiveUserCo(): Flow<UserModel?> = flow {
        emit(sharedStorageUtils.userEid?.let { userService.getUser(sharedStorageUtils.networkEid!!, it).toModel() })
    }
}
