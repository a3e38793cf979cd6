/*
 * Spawns floating images inside a RelativeLayout. Callers raise a pending counter, and a Timer
 * thread drains one unit per tick. It finds a free slot and posts it to a Handler, which starts a
 * FloatAwayAnimation on the main thread. Each slot pairs an ImageView with a flag where visible
 * means free for reuse: starting an animation clears it, and the animation's end sets it again.
 * When no slot is free, the timer thread posts one inflate-and-add message and keeps polling until
 * the Handler has added the new view. setDrawables and setLayoutParams are expected before start,
 * because acquireSlot returns null while drawableIds is null.
 */
package com.ky.kyanimation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FloatingImageManager {

    private final int MSG_ADD = 0;
    private final int MSG_ANIMATE = 1;

    private Context context;
    private ArrayList<ImageSlot> slots = new ArrayList<>();
    private RelativeLayout container;
    private int[] drawableIds;
    private int pendingCount;//等待显示的数量
    private final Object pendingLock = new Object();
    private volatile boolean addPending;

    private Handler handler;
    private Timer timer;
    private TimerTask timerTask;
    private RelativeLayout.LayoutParams layoutParams;

    public FloatingImageManager(Context context,RelativeLayout container){
        // The no-argument Handler binds to the Looper of the thread running this constructor, so
        // every message below runs on that thread.
        handler = new Handler(){
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what){
                    case MSG_ADD:

                        View view = (View) msg.obj;
                        ImageView imageView = view.findViewById(R.id.iv_animation);
                        imageView.setImageResource(
                                drawableIds[((int)(Math.random()*drawableIds.length))]
                        );

                        // The new slot is marked free, so the next acquireSlot returns it, and
                        // clearing addPending lets another add be requested.
                        ImageSlot slot = new ImageSlot(imageView,true);//将slot加到slots里面

                        slots.add(slot);
                        addPending = false;

                        container.addView(view,layoutParams);

                        break;
                    case MSG_ANIMATE:
                        ImageSlot slot1 = (ImageSlot) msg.obj;
                        //赋值slot.visibility = false;view.startAnimation
                        float width = slot1.imageView.getWidth()+ dp(15)*2;
                        float height = slot1.imageView.getHeight()+dp(200);
                        Animation fa = new FloatAwayAnimation(slot1.imageView.getX(),slot1.imageView.getY(), 2000, (int)width, (int)height,slot1.imageView);
                        fa.setAnimationListener(new ReleaseListener(slot1));
                        slot1.imageView.startAnimation(fa);
                        // Marked busy so acquireSlot skips it until ReleaseListener frees it
                        // again.
                        slot1.visible = false;
                    break;
                }
            }
        };
        this.context = context;
        this.container = container;
    }
    //动画结束时回调，时的slot可用
    private class ReleaseListener implements Animation.AnimationListener{

        ImageSlot slot;
        public ReleaseListener(ImageSlot slot){
            this.slot = slot;
        }
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Frees the slot for reuse once the animation finishes.
            slot.visible = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Returns the first free slot in insertion order, or null when there is none or no drawables
     * are set.
     */
    private ImageSlot acquireSlot(){
        if(drawableIds == null){
            return null;
        }
        synchronized (slots){
            ImageSlot slot = null;
            for(int i = 0,size = slots.size();i<size;i++){
                slot = slots.get(i);
                if(slot.visible){
                    break;
                }else{
                    slot = null;
                }
            }//for(slots)
            // When no slot is free and no add is already posted, a new view is inflated and posted
            // to be added, but null is still returned; the caller retries until the handler has added it.
            if(slot == null && !addPending){
                addPending = true;
                View v = LayoutInflater.from(context).inflate(R.layout.animation_image_layout,null,false);

                Message msg = handler.obtainMessage();
                msg.obj = v;
                msg.what = MSG_ADD;
                handler.sendMessage(msg);
            }//if(slot)
            return slot;//break时slot有值
        }//synchroniz(slots)
    }

    public void incrementPending(){
        // This block and the ones in run share one lock object.
        synchronized (pendingLock){
            pendingCount++;
        }
    }

    private class ImageSlot{
        ImageView imageView;
        boolean visible = false;
        public ImageSlot(ImageView im,boolean visiable){
            imageView = im;
            visible = visiable;
        }
    }

    /**
     * Adding 0.5 rounds to the nearest pixel; 15 dp at density 1.5 gives 22.5 + 0.5, truncated to
     * 23.
     */
    public int dp(float dips){
        float metrics = context.getResources().getDisplayMetrics().density;
        return (int)(metrics*dips+0.5f);
    }

    public void setDrawables(int[] drawables){
        this.drawableIds = drawables;
    }

    public void setLayoutParams(RelativeLayout.LayoutParams params){
        layoutParams = params;
    }

    public void start(){
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The count is only read under the lock; if nothing is pending, this tick does
                // nothing.
                synchronized (pendingLock){
                    if(pendingCount <= 0){
                        return;
                    }
                }//synchronized
                {
                    ImageSlot slot = null;
                    // The timer thread polls here until a slot is freed by an animation ending or
                    // added by the Handler.
                    do{
                        slot = acquireSlot();
                    } while (slot == null);

                    Message msg = handler.obtainMessage();
                    msg.obj = slot;
                    msg.what = MSG_ANIMATE;
                    //发消息进行动画
                    handler.sendMessage(msg);
                    synchronized (pendingLock){
                        // Decremented only after the animate message is sent, so each pending unit
                        // starts exactly one animation.
                        pendingCount--;
                    }
                }
            }//run()
        };
        // The first run comes after 1000 ms, then every 100 ms, so at most ten images start per
        // second.
        timer.schedule(timerTask,1000,100);
    }

    /**
     * Both references are cleared so the next start creates a fresh Timer; pendingCount is kept,
     * so outstanding items resume on the next start.
     */
    public void stop(){
        if (timer!= null){
            timer.cancel();
            timer = null;
        }
        if (timerTask!=null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

}
