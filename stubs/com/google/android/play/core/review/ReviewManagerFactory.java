// Stand-in for Play In-App Review's com.google.android.play.core.review.ReviewManagerFactory: the
// review flow is granted and ends at once, showing nothing (as Play does when it shows no dialog).
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManagerFactory {
  private ReviewManagerFactory() {}

  public static ReviewManager create(Context context) {
    return new ReviewManager() {
      @Override
      public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo() {});
      }

      @Override
      public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Tasks.forResult(null);
      }
    };
  }
}
