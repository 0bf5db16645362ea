package com.synovik.wrist;

import android.os.AsyncTask;

class WristActivity$ScrollTask
  extends AsyncTask<Integer, Integer, Integer>
{
  final WristActivity activity;
  
  WristActivity$ScrollTask(WristActivity paramWristActivity)
  {
    this.activity = paramWristActivity;
  }
  
  // Moves the menu margin by the given step until it reaches the left or right edge
  protected Integer doInBackground(Integer... paramVarArgs)
  {
    // The step must be non-zero, because its sign sets both the direction and the final
    // isMenuVisible. For example, with a start of -300, a step of 30 and a rightEdge of 0, there
    // are ten updates from -270 to 0, then the margin is clamped to 0.
    int i = this.activity.menuParams.leftMargin;
    for (;;)
    {
      i += paramVarArgs[0].intValue();
      // A value past an edge is clamped to that edge and ends the loop. It is not published;
      // onPostExecute applies it.
      if (i > this.activity.rightEdge)
      {
        i = this.activity.rightEdge;
        break;
      }
      if (i < this.activity.leftEdge)
      {
        i = this.activity.leftEdge;
        break;
      }
      publishProgress(new Integer[] { Integer.valueOf(i) });
      // The 20 ms pause paces the animation, one progress update per step.
      this.activity.sleep(20L);
    }
    if (paramVarArgs[0].intValue() > 0) {
      this.activity.isMenuVisible = true;
    } else {
      this.activity.isMenuVisible = false;
    }
    return Integer.valueOf(i);
  }
  
  protected void onPostExecute(Integer paramInteger)
  {
    // Layout changes happen only here and in onProgressUpdate, never in doInBackground.
    this.activity.menuParams.leftMargin = paramInteger.intValue();
    this.activity.leftMenu.setLayoutParams(this.activity.menuParams);
  }
  
  protected void onProgressUpdate(Integer... paramVarArgs)
  {
    this.activity.menuParams.leftMargin = paramVarArgs[0].intValue();
    this.activity.leftMenu.setLayoutParams(this.activity.menuParams);
  }
}
