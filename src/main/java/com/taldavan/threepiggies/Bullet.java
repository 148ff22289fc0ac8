/*
 * Homing projectile that starts one unit above a point and, on each proceed, flies straight toward
 * its target wolf's ground position. Subclasses define what contact does.
 */
package com.taldavan.threepiggies;

public abstract class Bullet
{
    public float speed;
    public enum State
    {
        normal,
        dead
    }
    public State state = State.normal;

    public Wolf target;
    public V3f position;

    public Bullet(float x, float y, Wolf w)
    {
        target = w;
        position = new V3f(x, y, 1);
    }

    public void proceed(float time)
    {
        float dx = position.x - target.position.x;
        float dy = position.y - target.position.y;
        float dz = position.z;
        float ds = speed * time;

        float dr2 = dx*dx + dy*dy + dz*dz;
        // A hit is any distance shorter than one step's travel, and the state turns dead before
        // contact runs. With speed 10 and time 0.1, ds is 1, so any remaining distance under 1
        // hits.
        if (dr2 < ds*ds)
        {
            state = State.dead;
            contact();
        }
        else
        {
            double dr = Math.sqrt(dr2);
            // Moves ds along the unit vector toward the target, so z falls from 1 toward 0 in
            // proportion.
            position.x -= ds * dx / dr;
            position.y -= ds * dy / dr;
            position.z -= ds * dz / dr;
        }
    }

    public abstract void contact();
}
