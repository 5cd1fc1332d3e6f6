/*
 * Turns file-list screen events into actions posted to the interactor, and folds the interactor's
 * results into a single FilesListState. Public methods such as initFiles, loadFiles and loadMore
 * only post actions, each tagged with the network eid that is read once at construction. The
 * reducer then maps each result onto a copy of the state, converting file models to UI models as
 * items arrive.
 */
package com.vallelix.feature.file.list

import com.vallelix.dagger.ComputationScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.module.data.model.domain.FileModel
import com.vallelix.module.data.model.domain.isDirectory
import com.vallelix.ui.models.FileUiModel
import com.vallelix.usecase.FilesStringProvider
import com.vallelix.util.DateUtil
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot
import io.reactivex.rxjava3.core.Scheduler

class FilesListViewModel(
    interactor: FilesListInteractor,
    @UiScheduler uiScheduler: Scheduler,
    @ComputationScheduler computationScheduler: Scheduler,
    sharedStorageUtils: SharedStorageUtils,
    private val filesStringProvider: FilesStringProvider,
    private val dateUtil: DateUtil,
) : CoViewModel<FilesListAction, FilesListResult, FilesListState>(interactor) {

    /**
     * Read once when the view model is built. The !! throws if storage has no network eid, so
     * construction fails instead of later actions carrying a null id.
     */
    private var networkEid: String = sharedStorageUtils.getNetworkEid()!!
    /**
     * Guards initFiles so that the parent folder change and the first load are posted only on the
     * first call.
     */
    private var isInited = false

    /**
     * Starting state has no folder name, an empty list, not loading and end not reached, with
     * every event field holding an empty OneShot.
     */
    override fun getDefaultState(): FilesListState =
        FilesListState(
            folderName = null,
            items = emptyList(),
            isLoading = false,
            isEndReached = false,
            error = OneShot.empty(),
            snackbar = OneShot.empty(),
            navigation = OneShot.empty(),
            openImages = OneShot.empty(),
            openFolderFromSearch = OneShot.empty(),
            requestStoragePermission = OneShot.empty(),
        )

    /**
     * Each branch copies the previous state and changes only the fields that its result concerns.
     * ItemsLoaded replaces the whole list rather than appending to it. HasMoreChanged stores the
     * inverse, so hasMore = false gives isEndReached = true. Error also sets isLoading to false,
     * so a failure with no LoadingFinished still leaves loading off.
     */
    override fun stateReducer(): (FilesListState, FilesListResult) -> FilesListState = { state, result ->
        when (result) {
            FilesListResult.LoadingStarted -> state.copy(isLoading = true)
            FilesListResult.LoadingFinished -> state.copy(isLoading = false)
            is FilesListResult.ItemsLoaded -> state.copy(items = result.items.map { fileModel ->
                fileModel.toUiModel(result.isFromSearch)
            })

            is FilesListResult.HasMoreChanged -> state.copy(isEndReached = !result.hasMore)
            // Only this result sets the snackbar, and always with the download-started type.
            FilesListResult.FileDownloadStarted -> state.copy(snackbar = OneShot(FilesListState.SnackbarType.DOWNLOAD_STARTED))
            is FilesListResult.OpenFolderFromSearch -> state.copy(
                openFolderFromSearch = OneShot(FilesListState.OpenFolderFromSearch(result.folderName, result.folderEid))
            )
            is FilesListResult.NavigatedIn -> state.copy(
                folderName = result.folderName,
                navigation = OneShot(FilesListState.NavigationAction.IN)
            )

            is FilesListResult.NavigatedOut -> state.copy(
                folderName = result.folderName,
                navigation = OneShot(FilesListState.NavigationAction.OUT)
            )

            is FilesListResult.Error -> state.copy(isLoading = false, error = OneShot(result.error))
            is FilesListResult.RequestStoragePermission -> state.copy(requestStoragePermission = OneShot(Unit))
            is FilesListResult.OpenImages -> state.copy(openImages = OneShot(
                FilesListState.OpenImages(
                    imageUrls = result.imageUrls,
                    imageNames = result.imageNames,
                    selectedPosition = result.selectedPosition
                )
            ))
        }
    }

    /**
     * ChangeParentFolder is posted before the load actions, so they follow the folder change in
     * posting order. Later calls post nothing.
     */
    fun initFiles(parentEid: String, searchText: String?) {
        if (!isInited) {
            postAction(FilesListAction.ChangeParentFolder(parentEid))
            loadFiles(searchText)
        }
        // Set outside the if, so it stays true after the first call.
        isInited = true
    }

    /**
     * Starts a fresh listing: LoadData, then LoadMore at offset 0 for the first page. Both carry
     * the same search text, which is null when not searching.
     */
    fun loadFiles(searchText: String? = null) {
        postAction(FilesListAction.LoadData(networkEid, searchText))
        postAction(FilesListAction.LoadMore(networkEid, 0, searchText))
    }

    /**
     * Requests a further page starting at the offset the caller supplies, with the same network
     * eid as every other action.
     */
    fun loadMore(offset: Int, searchText: String? = null) {
        postAction(FilesListAction.LoadMore(networkEid, offset, searchText))
    }

    fun parentFolderClicked() {
        postAction(FilesListAction.PopNavigation)
    }

    /**
     * Copies the fields the interactor needs out of the UI model, so the posted action does not
     * hold the FileUiModel itself.
     */
    fun onFileClicked(file: FileUiModel, isFromSearch: Boolean) {
        postAction(
            FilesListAction.OnFileClicked(
                networkEid = networkEid,
                fileEid = file.fileEid,
                mimeType = file.mimeType,
                fileTitle = file.title,
                url = file.url,
                isFromSearch = isFromSearch,
            )
        )
    }

        /**
         * The when branches are checked in order. Search results come first, so a folder found by
         * search gets its formatted path as subtitle. Other folders get no subtitle, and plain
         * files get their size and age joined by " · ".
         */
        private fun FileModel.toUiModel(isFromSearch: Boolean): FileUiModel = when {
            isFromSearch -> FileUiModel(
                title = name,
                fileEid = eid,
                mimeType = mimeType,
                subtitle = filesStringProvider.formatPath(path),
                url = fileUrl
            )
    
            isDirectory -> FileUiModel(
                title = name,
                fileEid = eid,
                mimeType = mimeType,
                subtitle = null,
                url = fileUrl
            )
    
            else ->
                FileUiModel(
                    title = name,
                    fileEid = eid,
                    mimeType = mimeType,
                    subtitle = "${filesStringProvider.getFileSize(size)} · ${dateUtil.timeSince(createdDate.time)}",
                    url = fileUrl
                )
        }
    }
