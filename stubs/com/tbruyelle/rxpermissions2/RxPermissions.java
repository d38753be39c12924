// Stand-in for the RxJava runtime-permission helper. It asks the system for real through a
// headless support Fragment and emits the system's answer: true when all are granted, else false.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {

    /** Tag of the headless fragment added to the activity. */
    public static final String FRAGMENT_TAG = "RxPermissionsStandInFragment";

    /** Request code the headless fragment passes to requestPermissions. */
    public static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Emits one value and completes: true when every permission is granted, false otherwise.
     * Nothing is asked when all are already granted.
     */
    public Observable<Boolean> request(final String... permissions) {
        if (isGranted(permissions)) {
            return Observable.just(true);
        }
        PermissionsFragment fragment = getFragment();
        return fragment.request(permissions);
    }

    private boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private PermissionsFragment getFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        return fragment;
    }

    /** Headless fragment that makes the system request and passes on its answer. */
    public static class PermissionsFragment extends Fragment {

        private ObservableEmitter<Boolean> emitter;
        private String[] pending;

        public PermissionsFragment() {
            setRetainInstance(true);
        }

        Observable<Boolean> request(final String[] permissions) {
            // The system is asked only once the caller is subscribed, so even an answer that
            // comes back at once is not missed.
            return Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) {
                    emitter = e;
                    pending = permissions;
                    requestPermissions(permissions, REQUEST_CODE);
                }
            });
        }

        /** The permissions of the request now waiting for an answer, or null. */
        public String[] getPendingPermissions() {
            return pending;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // This fragment makes only one kind of request, so any result it gets is the answer.
            // An empty result means the request was interrupted: treat it as refused.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            answer(granted);
        }

        private void answer(boolean granted) {
            ObservableEmitter<Boolean> current = emitter;
            emitter = null;
            pending = null;
            if (current != null) {
                current.onNext(granted);
                current.onComplete();
            }
        }
    }
}
