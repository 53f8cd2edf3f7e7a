/*
 * Steps a bounce animation for an array of renderables on each run: position and rotation advance
 * by velocity times the seconds since the last run, vertical velocity falls by 150 per second, and
 * an edge hit reverses and damps the velocity. Every 15 seconds each velocity gets a random kick
 * of up to 4000 either way.
 */
package mobi.alriro.lib.sticker.util;

import android.os.SystemClock;

public class Mover implements Runnable {
    private Renderable[] renderables;
    private int width, height;
    private long lastUpdateTime;
    private long lastJitterTime;

    @Override
    public void run() {
        Renderable[] rs = renderables;
        if (rs == null)
            return;
        long now = SystemClock.uptimeMillis();
        long span = now - lastUpdateTime;
        // The first run uses zero elapsed time, so nothing moves until a second run.
        float elapsedSeconds = (lastUpdateTime > 0 ? span / 1000.f : 0);
        lastUpdateTime = now;

        // 每隔15秒给速度加一次随机扰动
        boolean jitter = now - lastJitterTime > 15000;
        if (jitter) {
            lastJitterTime = now;
        }

        for (int i = 0; i < rs.length; i++) {
            Renderable r = rs[i];
            if (jitter) {
                r.velocityX += 4000f - (float) (Math.random() * 8000f);
                r.velocityY += 4000f - (float) (Math.random() * 8000f);
            }
            r.x += r.velocityX * elapsedSeconds;
            r.y += r.velocityY * elapsedSeconds;
            r.rotation += r.angularVelocity * elapsedSeconds;
            r.velocityY -= 150f * elapsedSeconds;

            // Bounces only while moving outward; for example x -10 with velocity -200 becomes x 0
            // with velocity 150, and a velocity below 0.1 stops.
            if (r.x < 0 && r.velocityX < 0 || r.x > width - r.width && r.velocityX > 0) {
                r.velocityX *= -.75f;
                r.x = Math.max(0, Math.min(r.x, width - r.width));
                if (Math.abs(r.velocityX) < .1f)
                    r.velocityX = 0;
            }
            if (r.y < 0 && r.velocityY < 0 || r.y > height - r.height && r.velocityY > 0) {
                r.velocityY *= -.75f;
                r.y = Math.max(0, Math.min(r.y, height - r.height));
                if (Math.abs(r.velocityY) < .1f)
                    r.velocityY = 0;
            }
        }

    }

}
