/*
 * Faster, weaker wolf: speed 3 and 50 health, starting at full health.
 */
package com.taldavan.threepiggies;

public class BabyWolf extends Wolf
{
    public BabyWolf(int grid_x, int grid_y)
    {
        super(grid_x, grid_y);
        _speed = 3;
        _health = 50;
        _healthMax = 50;
    }

    public int getId() { return 1; }
}
