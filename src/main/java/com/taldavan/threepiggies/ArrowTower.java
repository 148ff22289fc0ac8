/*
 * Arrow tower that picks a random living wolf within 3.5 grid units as its target, then fires
 * regular bullets at that wolf with a shoot sound. find_target sets the target and switches to the
 * aiming state. fire spawns the bullet only while a target is set.
 */
package com.taldavan.threepiggies;

import java.util.ArrayList;

public class ArrowTower extends Tower
{
    public int getId() { return 0; }

    private static final float _CONSTRUCTION_TIME_BASE = 5;
    private static final float _RANGE = 3.5f;

    public float getConstructionTime() { return _CONSTRUCTION_TIME_BASE; }

    public ArrowTower(int grid_x, int grid_y)
    {
        super(grid_x, grid_y);
        health = 100;
        constructionTime = _CONSTRUCTION_TIME_BASE;
        _fireCooldown = 0.5f;
    }

    public void find_target()
    {
        ArrayList<Wolf> bad_luck = new ArrayList<Wolf>();
        for (Wolf i : Game.wolves)
            if (i.alive())
            {
                float dx = i.position.x - position.x;
                float dy = i.position.y - position.y;
                // Comparing squared distances avoids a square root, so a wolf exactly 3.5 away is
                // out of range.
                if (dx*dx + dy*dy < _RANGE*_RANGE)
                    bad_luck.add(i);
            }
        // When no wolf is in range, target and state keep their previous values.
        if (!bad_luck.isEmpty())
        {
            // nextDouble is below 1, so the index stays below the list size; with 3 candidates,
            // 0.7 gives index 2.
            int index = (int)(Game.random.nextDouble() * bad_luck.size());
            target = bad_luck.get(index);
            state = State.aiming;
        }
    }

    public void fire()
    {
        if (target != null)
        {
            Game.bullets.addLast(new RegularBullet(position.x, position.y, target));
            MainScreen.shootSound.play(0.5f);
        }
    }
}
