package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;

public class LifecycleFragment extends Fragment {
   public static final int ZERO = 0;
   public FontRequestHolder lifecycleHolder;

   public final void dispatchLifecycle(LifecycleEvent event) {
      // Dispatch happens only below API 29; on newer versions this fragment sends nothing.
      if (Build.VERSION.SDK_INT < 29) {
         Activity activity = this.getActivity();
         // Needs an attached activity, so it must not run before attach or after detach.
         Checks.checkValue(activity, "activity");
         LifecycleDispatch.dispatch(activity, event);
      }

   }

   @Override
   public final void onActivityCreated(Bundle bundle) {
      super.onActivityCreated(bundle);
      this.dispatchLifecycle(LifecycleEvent.ON_CREATE);
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      this.dispatchLifecycle(LifecycleEvent.ON_DESTROY);
      // Cleared after the dispatch, so later callbacks skip the tracker.
      this.lifecycleHolder = null;
   }

   @Override
   public final void onPause() {
      super.onPause();
      this.dispatchLifecycle(LifecycleEvent.ON_PAUSE);
   }

   @Override
   public final void onResume() {
      super.onResume();
      FontRequestHolder holder = this.lifecycleHolder;
      if (holder != null) {
         ((AppLifecycleTracker)holder.value).activityResumed();
      }

      this.dispatchLifecycle(LifecycleEvent.ON_RESUME);
   }

   @Override
   public final void onStart() {
      super.onStart();
      // The tracker is updated before this fragment's own ON_START dispatch.
      FontRequestHolder holder = this.lifecycleHolder;
      if (holder != null) {
         AppLifecycleTracker tracker = (AppLifecycleTracker)holder.value;
         // The first started activity reports ON_START once after a stop was sent.
         if (++tracker.startedCount == 1 && tracker.stopSent) {
            tracker.registry.handleLifecycleEvent(LifecycleEvent.ON_START);
            tracker.stopSent = false;
         }
      }

      this.dispatchLifecycle(LifecycleEvent.ON_START);
   }

   @Override
   public final void onStop() {
      super.onStop();
      this.dispatchLifecycle(LifecycleEvent.ON_STOP);
   }
}
