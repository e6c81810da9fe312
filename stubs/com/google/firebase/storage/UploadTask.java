// Stand-in for Firebase Storage's UploadTask: the result of putFile, already complete. Every Task
// call goes to a completed Task of the real play-services-tasks.
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    /** The state of a finished upload; it carries nothing here. */
    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }

    private final Task<TaskSnapshot> delegate;

    /**
     * The wrapped Task is the only state, and every call below forwards to it. The Task that
     * putFile passes in is already finished, so listeners run for a finished Task. Firebase
     * Storage's UploadTask instead uploads in the background and also offers progress listeners
     * and pause, resume and cancel, which this class lacks.
     */
    UploadTask(Task<TaskSnapshot> delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isComplete() {
        return delegate.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return delegate.isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    @Override
    public TaskSnapshot getResult() {
        return delegate.getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(Class<X> exceptionType) throws X {
        return delegate.getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return delegate.getException();
    }

    @Override
    public Task<TaskSnapshot> addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        delegate.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) {
        delegate.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> listener) {
        delegate.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnFailureListener(OnFailureListener listener) {
        delegate.addOnFailureListener(listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnFailureListener(Activity activity, OnFailureListener listener) {
        delegate.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnFailureListener(Executor executor, OnFailureListener listener) {
        delegate.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnCompleteListener(OnCompleteListener<TaskSnapshot> listener) {
        delegate.addOnCompleteListener(listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnCompleteListener(Activity activity, OnCompleteListener<TaskSnapshot> listener) {
        delegate.addOnCompleteListener(activity, listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnCompleteListener(Executor executor, OnCompleteListener<TaskSnapshot> listener) {
        delegate.addOnCompleteListener(executor, listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnCanceledListener(OnCanceledListener listener) {
        delegate.addOnCanceledListener(listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnCanceledListener(Activity activity, OnCanceledListener listener) {
        delegate.addOnCanceledListener(activity, listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        delegate.addOnCanceledListener(executor, listener);
        return this;
    }

    @Override
    public <R> Task<R> continueWith(Continuation<TaskSnapshot, R> continuation) {
        return delegate.continueWith(continuation);
    }

    @Override
    public <R> Task<R> continueWith(Executor executor, Continuation<TaskSnapshot, R> continuation) {
        return delegate.continueWith(executor, continuation);
    }

    @Override
    public <R> Task<R> continueWithTask(Continuation<TaskSnapshot, Task<R>> continuation) {
        return delegate.continueWithTask(continuation);
    }

    @Override
    public <R> Task<R> continueWithTask(Executor executor, Continuation<TaskSnapshot, Task<R>> continuation) {
        return delegate.continueWithTask(executor, continuation);
    }

    @Override
    public <R> Task<R> onSuccessTask(SuccessContinuation<TaskSnapshot, R> continuation) {
        return delegate.onSuccessTask(continuation);
    }

    @Override
    public <R> Task<R> onSuccessTask(Executor executor, SuccessContinuation<TaskSnapshot, R> continuation) {
        return delegate.onSuccessTask(executor, continuation);
    }
}
