/*
 * Gives view models shared LiveData holders for loading, error and refresh state, and makes each
 * view model a coroutine scope. Coroutines started in that scope run on the main dispatcher under
 * one job, which onCleared cancels so the work stops with the view model.
 */
package com.renvovia.tohome.base;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.Dispatchers;

public abstract class BaseViewModel extends ViewModel implements CoroutineScope {

    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> refreshState = new MutableLiveData<>();

    /**
     * Parent job for every coroutine launched in this scope; JobKt.Job(null) creates it with no
     * parent of its own.
     */
    private final kotlinx.coroutines.CompletableJob job = JobKt.Job(null);
    /**
     * Combining the main dispatcher with the job means launched work runs on the UI thread unless
     * a coroutine switches context itself.
     */
    private final CoroutineContext coroutineContext = Dispatchers.getMain().plus(job);


    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancelling the parent job cancels all its child coroutines; a null cause makes it use
        // the default cancellation exception.
        job.cancel((java.util.concurrent.CancellationException) null);
    }

    public final MutableLiveData<Boolean> getRefreshState() {
        return refreshState;
    }

    public final MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public final MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return coroutineContext;
    }
}
