/*
 * Wolf that heads toward towers rather than along the normal path, stopping to lob stones at them.
 * findPath falls back to the base path when no tower distance exists. Otherwise it cuts the path
 * to the current segment, turns that segment toward the closer tower, and extends it one grid at a
 * time down distanceTower. Among equally close neighbors it picks at random, weighted by
 * degenTower. move fires at a random tower within 8.5 units once past x 1.9 or near the path's
 * end, otherwise it walks. onTowerChange replans unless the wolf is flying.
 */
package com.taldavan.threepiggies;

import java.util.ArrayList;
import java.util.LinkedList;

public class CatapultWolf extends Wolf
{
    public CatapultWolf(int grid_x, int grid_y)
    {
        super(grid_x, grid_y);
        _health = 10;
        _healthMax = 10;
    }

    public int getId() { return 5; }

    public void findPath()
    {
        // A distanceTower of -1 on the current grid means no tower can be reached from it.
        if (Game.map.gridAt(_path.getFirst()).distanceTower == -1)
            super.findPath();
        else
        {
            //Preprocessing
            if (_path.size() >= 2)
            {
                // Keeps only the two grids the wolf is currently between.
                _path = new LinkedList<V2i>(_path.subList(0, 2));
                int dist0 = Game.map.gridAt(_path.getFirst()).distanceTower;
                int dist1 = Game.map.gridAt(_path.getLast()).distanceTower;
                // If the second grid is farther from a tower, or equally far and the wolf is past
                // halfway, the segment is reversed and the ratio mirrored so the wolf turns back
                // in place; a ratio of 0.7 becomes 0.3.
                if (dist0 < dist1 || (dist0 == dist1 && _stepRatio > 0.5f))
                {
                    _stepRatio = 1 - _stepRatio;
                    LinkedList<V2i> temp = new LinkedList<V2i>();
                    temp.addLast(_path.getLast());
                    temp.addLast(_path.getFirst());
                    _path = temp;
                }
            }
            //Extends the path
            V2i current_grid = _path.getLast();
            // Each pass appends one grid whose distanceTower is one lower, stopping once distance
            // 0 is reached.
            for (int current_dist = Game.map.gridAt(current_grid).distanceTower; current_dist > 0; current_dist--)
            {
                //Determine which neighbor to go next, using the degenTower as weight.
                //Accumulative distribution
                int[] neighbor_degen = new int[4];

                int n;
                // Builds cumulative weights: a neighbor one step closer adds its degenTower to
                // slots n through 3, so slot 3 holds the total. With neighbors 0 and 2 qualifying
                // at weights 2 and 3, the array is [2,2,5,5]; a draw of 0 or 1 picks neighbor 0,
                // and 2 to 4 picks neighbor 2.
                for (n = 0; n < 4; n++)
                {
                    if (Game.map.gridAt(current_grid.add(GameMap.NEIGHBORS[n])).distanceTower == current_dist - 1)
                        for (int m = n; m < 4; m++)
                            neighbor_degen[m] += Game.map.gridAt(current_grid.add(GameMap.NEIGHBORS[n])).degenTower;
                }

                //total degeneration
                int random_int = (int)(Game.random.nextDouble() * neighbor_degen[3]);

                for (n = 0; n < 4; n++)
                {
                    if (random_int < neighbor_degen[n])
                    {
                        current_grid = current_grid.add(GameMap.NEIGHBORS[n]);
                        break;
                    }
                }
                _path.addLast(current_grid);
            }
            // Drops the last grid, the one at tower distance 0, so the wolf stops beside it.
            _path.removeLast();
            changeDirection();
        }
    }

    public void move(float time)
    {
        // Fires only after crossing x 1.9 or when at most two grids of path remain.
        if (position.x > 1.9f || _path.size() <= 2)
        {
            ArrayList<Tower> bad_luck = new ArrayList<Tower>();
            for (Tower i : Game.towers)
            {
                float dx = position.x - i.position.x;
                float dy = position.y - i.position.y;
                // Towers within 8.5 units are candidates; squared distances are compared.
                if (dx * dx + dy * dy < 8.5f * 8.5f)
                    bad_luck.add(i);
            }
            if (!bad_luck.isEmpty())
            {
                int index = (int) (Game.random.nextDouble() * bad_luck.size());
                fire(bad_luck.get(index));
                state = State.fire;
                // After throwing, the wolf holds the fire state for 2 seconds, and the return
                // skips walking this frame.
                _timer = 2f;
                return;
            }
        }
        walk(time);
    }

    private void fire(Tower tower)
    {
        Game.stones.addLast(new CatapultStone(position.x, position.y, tower));
    }

    public void onTowerChange()
    {
        if (state != State.flying)
            this.findPath();
    }
}
