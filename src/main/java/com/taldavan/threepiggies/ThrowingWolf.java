/*
 * Wolf with 50 health that throws a stone at a random tower closer than 2.5 cells, entering the
 * fire state with a one-second timer, and walks otherwise. Its path follows each grid's
 * distanceTower and degenTower values, and it re-plans when towers change unless flying.
 */
package com.taldavan.threepiggies;

import java.util.ArrayList;
import java.util.LinkedList;

public class ThrowingWolf extends Wolf{
	
	public int getId(){
		return 2;
	}

	public ThrowingWolf(int gridX, int gridY){
		super(gridX, gridY);

		_health = 50;
		_healthMax = 50;
	}

	public void findPath(){
		// A distance of -1 means no tower is reachable from the first grid, so the base path
		// search is used.
		if(Game.map.gridAt(_path.getFirst()).distanceTower == -1){
			super.findPath();
		}
		else{

			if(_path.size() >= 2){
				_path = new LinkedList<V2i>(_path.subList(0, 2));

				int dist0 = Game.map.gridAt(_path.getFirst()).distanceTower;
				int dist1 = Game.map.gridAt(_path.getLast()).distanceTower;

				// Keeps the grid no farther from a tower last; if the first grid is closer, or
				// they tie past halfway, the two swap and the step ratio is mirrored.
				if(dist0 < dist1 || (dist0 == dist1 && _stepRatio > 0.5f)){
					_stepRatio = 1.0f - _stepRatio;
					final LinkedList<V2i> temp = new LinkedList<V2i>();
					temp.addLast(_path.getLast());
					temp.addLast(_path.getFirst());
					_path = temp;
				}
			}

			int n;
			int m;
			int randomInt;
			V2i currentGrid = _path.getLast();

			for(int currentDist = Game.map.gridAt(currentGrid).distanceTower; currentDist > 0; --currentDist){
				int[] neighborDegen = new int[4];

				for(n = 0; n < 4; ++n){
					if(Game.map.gridAt(currentGrid.add(GameMap.NEIGHBORS[n])).distanceTower == currentDist - 1){
						for(m = n; m < 4; ++m){
							neighborDegen[m] += Game.map.gridAt(currentGrid.add(GameMap.NEIGHBORS[n])).degenTower;}}}

				// neighborDegen is cumulative, so a random value below its total picks a closer
				// neighbour weighted by its degenTower.
				randomInt = (int)(Game.random.nextDouble() * neighborDegen[3]);

				for(n = 0; n < 4; ++n){
					if(randomInt < neighborDegen[n]){
						currentGrid = currentGrid.add(GameMap.NEIGHBORS[n]);
						break;
					}
				}

				_path.addLast(currentGrid);
			}

			_path.removeLast();
			changeDirection();
		}

		return;
	}

	@Override
	public void move(final float time){
		final ArrayList<Tower> bad_luck = new ArrayList<Tower>();

		for(final Tower i : Game.towers){
			final float dx = position.x - i.position.x;
			final float dy = position.y - i.position.y;

			if(dx * dx + dy * dy < 6.25f){
				bad_luck.add(i);
			}

		}

		if(!bad_luck.isEmpty()){
			final int index = (int) (Game.random.nextDouble() * bad_luck.size());
			fire(bad_luck.get(index));

			state = State.fire;
			_timer = 1.0f;
		}
		else{
			walk(time);}

		return;
	}

	private void fire(Tower target){
		Game.stones.addLast(new RegularStone(position.x, position.y, target));

		return;
	}
	
	public void onTowerChange(){
		if(state != State.flying){
			findPath();
		}
	}
}
