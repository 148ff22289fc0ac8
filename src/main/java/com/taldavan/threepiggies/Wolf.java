package com.taldavan.threepiggies;

import java.util.LinkedList;

public abstract class Wolf {
	public static enum State {
		move,
		attack,
		fire,
		stunned,
		dodge,
		flying,
		dead,
		forgotten
	};
	
// Protected
	
	// Time of current state
	protected float _timer;
		
	// Grid path, first element is the current grid, last element is the destination
	protected LinkedList<V2i> _path;
		
	// Health state
	protected int _health;
		
	// Distance from first grid
	protected float _stepRatio;
		
	// Speed when moving
	protected float _speed;
		
	// Health when non-injured
	protected int _healthMax;
		
// Public
	
	// Direction to move
	public int direction;
	
	// Current state
	public State state;
	
	// Current position
	public V2f position;
		
	// When frozen
	public boolean frozen;
	public float frozenTimer;
	
	// Walktime
	public float walkTime;
	
	public Wolf(int gridX, int gridY) {
		_path = new LinkedList<V2i>();
		state = State.move;
		_stepRatio = 0f;
		
		_path.addLast(new V2i(gridX, gridY));
		position = new V2f(gridX, gridY);
		frozen = false;
		
		// Default speed is one grid per second
		_speed = 1.0f;
		_health = 100;
		_healthMax = 100;
			
		// Find initial path
		
		findPath();
	}
	
	// Recalculates path, taking racks into account
	
	public void findPath() {	
		// No path around the racks, so ignore them
		if(Game.map.gridAt(_path.getFirst()).distance == -1) {
			findPathIgnoreRack();
			return;
		}
		
		// If more than 1 node in path, prepare for slaughter
		if(_path.size() >= 2) {
			// Reorient to ideal start node
			
			int dist1 = Game.map.gridAt(_path.getFirst()).distance;
			int dist2 = Game.map.gridAt(_path.getLast()).distance;
			
			// If the first grid is already nearer home, or the distances tie and the wolf is past
			// the midpoint, swap the two ends and mirror _stepRatio. The wolf then turns back from
			// where it stands, e.g. a ratio of 0.7 becomes 0.3.
			if(dist1 < dist2 || (dist1 == dist2 && _stepRatio > 0.5f)) {
				_stepRatio = 1f - _stepRatio;
				LinkedList<V2i> temp = new LinkedList<V2i>();
				temp.addLast(_path.get(1));
				temp.addLast(_path.get(0));
				_path = temp;
			}
			
			// Remove extraneous nodes, must reset direction after
			
			LinkedList<V2i> temp = new LinkedList<V2i>();
			// Keep only the segment being walked; the loop below rebuilds the rest from its far
			// end.
			temp.addLast(_path.get(0));
			temp.addLast(_path.get(1));
					
			_path = temp;
		}
		
		int currentDist = Game.map.gridAt(_path.getLast()).distance;
		V2i current = _path.getLast();
		
		// Iterate until distance reaches zero
		
		int rand;
		
		int a;
		
		// Each pass adds one grid that is one step closer, so the path ends with currentDist + 1
		// grids past the first.
		while(currentDist > 0) {
			// Fresh cumulative degeneracy for this step
			int neighborDegen[] = new int[4];
			
			// Calculate neighbors's negative distances, and Cumulative degeneracy
			for(a = 0; a < 4; a++)
				if(Game.map.gridAt(current.add(GameMap.NEIGHBORS[a])).distance == currentDist - 1)
					for(int c = a; c < 4; c++)
						neighborDegen[c] += Game.map.gridAt(current.add(GameMap.NEIGHBORS[a])).degen;
			
			// Choose a random path of one degeneracy with less distance
			rand = (int)(Game.random.nextDouble() * neighborDegen[3]);
			
			// neighborDegen holds running totals of degen over the neighbors one step closer. For
			// example, degen 2 at index 0 and 3 at index 2 give {2,2,5,5}, so rand 0–1 picks
			// neighbor 0 and rand 2–4 picks neighbor 2.
			for(a = 0; a < 4; a++) {
				if(rand < neighborDegen[a]) {
					current = current.add(GameMap.NEIGHBORS[a]);
					break;
				}
			}
			
			// Extend path
			
			_path.addLast(current);
			
			currentDist--;
		}
			
		changeDirection();
	}
	
	// Like previous, but ignores racks
	
	public void findPathIgnoreRack() {
		// If more than 1 node in path, prepare for slaughter
		if(_path.size() >= 2) {
			// Remove extraneous nodes, must reset direction after
			
			_path = new LinkedList<V2i>(_path.subList(0, 2));
			
			// Reorient to ideal start node
			
			int dist1 = Game.map.gridAt(_path.getFirst()).distanceIgnoreRack;
			int dist2 = Game.map.gridAt(_path.getLast()).distanceIgnoreRack;
			
			if(dist1 < dist2 || (dist1 == dist2 && _stepRatio > 0.5f)) {
				_stepRatio = 1f - _stepRatio;
				LinkedList<V2i> temp = new LinkedList<V2i>();
				temp.addLast(_path.getLast());
				temp.addLast(_path.getFirst());
				_path = temp;
			}
		}
		
		int currentDist = Game.map.gridAt(_path.getLast()).distanceIgnoreRack;
		V2i current = _path.getLast();
		
		// Iterate until distance reaches zero
		
		int rand;
		
		int a, c;
		
		while(currentDist > 0) {
			// Fresh cumulative degeneracy for this step
			int neighborDegen[] = new int[4];
			
			// Calculate neighbors's negative distances, and Cumulative degeneracy
			for(a = 0; a < 4; a++)
				if(Game.map.gridAt(current.add(GameMap.NEIGHBORS[a])).distanceIgnoreRack == currentDist - 1)
					for(c = a; c < 4; c++)
						neighborDegen[c] += Game.map.gridAt(current.add(GameMap.NEIGHBORS[a])).degenIgnoreRack;
			
			// Choose a random path of one degeneracy with less distance
			rand = (int)(Game.random.nextDouble() * neighborDegen[3]);
			
			for(a = 0; a < 4; a++) {
				if(rand < neighborDegen[a]) {
					current = current.add(GameMap.NEIGHBORS[a]);
					break;
				}
			}
			
			// Extend path
			
			_path.addLast(current);
			
			currentDist--;
		}
			
		changeDirection();
	}
	
	/**
	 * Chooses path and changes direction to dodge cart
	 * @return true if have path
	 */
	
	boolean findDodgePath() {
		V2i first = _path.get(0);
		V2i second = _path.get(1);
		   	
		// The grid the wolf counts as standing on is whichever end of the segment it is nearer.
		V2i current = _stepRatio < .5f ? first : second;
		V2i above, below;
		
		above = current.add(new V2i(0, 1));
		below = current.add(new V2i(0, -1));
		
		boolean aboveSafe, belowSafe;
		
		// A side grid qualifies only if it is lowground with no rack, no tower and no cart.
		aboveSafe = Game.map.gridAt(above).type == GameMap.GridType.lowground && Game.map.gridAt(above).rack == null && Game.map.gridAt(above).tower == null && !Game.map.gridAt(above).cartZone;
		belowSafe = Game.map.gridAt(below).type == GameMap.GridType.lowground && Game.map.gridAt(below).rack == null && Game.map.gridAt(below).tower == null && !Game.map.gridAt(below).cartZone;
		
		// No alternative route
		
		if(!aboveSafe && !belowSafe)
			return false;
		
		// Reset path
		
		_path = new LinkedList<V2i>(_path.subList(0, 2));
		
		// Make the current grid the last node, so any detour grid is added next to where the wolf
		// stands.
		if(_stepRatio < .5f) {
			_stepRatio = 1f - _stepRatio;
			LinkedList<V2i> temp = new LinkedList<V2i>();
			temp.addLast(_path.getLast());
			temp.addLast(_path.getFirst());
			_path = temp;
		}
		
		// Choose route
		
		int dy = _path.getLast().y - _path.getFirst().y;
		
		if(dy == 0) {
			// Straight case
			
			if(aboveSafe) {
				if(belowSafe)
					_path.addLast(Game.random.nextDouble() < .5 ? above : below);
				else
					_path.addLast(above);
			} else
				_path.addLast(below);
		}
		else if(dy == -1) {
			// Moving downward
			
			if(aboveSafe) {
				// Above is the grid the wolf just came from, so heading there is just reversing
				// the segment.
				_stepRatio = 1f - _stepRatio;
				LinkedList<V2i> temp = new LinkedList<V2i>();
				temp.addLast(_path.getLast());
				temp.addLast(_path.getFirst());
				_path = temp;
			} else
				_path.addLast(below);
		} else {
			// Moving upward
			
			if(belowSafe) {
				// Below is the grid the wolf just came from, so reversing the segment is the way
				// out.
				_stepRatio = 1f - _stepRatio;
				LinkedList<V2i> temp = new LinkedList<V2i>();
				temp.addLast(_path.getLast());
				temp.addLast(_path.getFirst());
				_path = temp;
			} else
				_path.addLast(above);
		}
		
		
		// Change direction faces
		
		changeDirection();
		
		return true;
	}
	
	// Progress state
	
	public final void proceed(float time) {
		// Die if health is zero or less
		
		if(alive() && _health <= 0) {
			// Death is settled before the state switch, so a dead wolf spends _timer (1 second) in
			// dead before becoming forgotten.
			onDeath();
				
			state = State.dead;
			_timer = 1f;
			
			// Drop bullets and stop aiming towers
			
			for(Bullet i : Game.bullets)
				if(i.target == this)
					i.state = Bullet.State.dead;
			
			for(Tower i : Game.towers)
				if(i.state == Tower.State.aiming && i.target == this)
					i.state = Tower.State.idle;
		}
		
		// If at the home, the game is over
		
		if(_path.getFirst().eqls(Game.map.home)) {
			Game.gameover = true;
			return;
		}
		
		// Reduce movement speed
		
		float x = 1f;
		
		// Freezing halves movement and the fire and attack timers; stunned and dead timers run at
		// full speed.
		if(frozen) {
			x = .5f;
			
			frozenTimer -= time;
			
			if(frozenTimer < 0)
				frozen = false;
		}
	
		V2i first, second, current;
	
		switch(state) {
		case dead:
			_timer -= time;
			
			if(_timer < 0) {
				state = State.forgotten;
			}
			
			break;
		case fire:
			_timer -= time * x;
			
			if(_timer < 0)
				state = State.move;
			
			break;
		case attack:
			_timer -= time * x;
			
			if(_timer < 0)
				state = State.move;
			
			break;
		case stunned:
			_timer -= time;
			
			if(_timer < 0)
				state = State.move;
			
			break;
		case move:
			if(_path.size() < 2)
				break;
			
			first = _path.get(0);
			second = _path.get(1);
			
			current = _stepRatio < .5f ? first : second;
			
			// Hit a cart
			if(Game.map.gridAt(current).cartZone) {
				if(findDodgePath()) {
					state = State.dodge;
					
					break;
				}
			}
			
			// A rack is hit only once the wolf is past the midpoint toward it.
			if(Game.map.gridAt(second).rack != null && _stepRatio > .5f) {
				attack(Game.map.gridAt(second).rack);
				
				state = State.attack;
				_timer = 1f;
				
				break;
			}
			
			// Do not enter lowground if the cart is not there
			
			if(first.y != second.y && _stepRatio < .5f && !Game.map.gridAt(current).cartZone && Game.map.gridAt(second).cartZone)
				break;
			
			// Advance along path
			
			move(time * x);
			break;
		case dodge:
			// If temporary path handled, get new one
			
			if(_path.size() == 1) {
				findPath();
				state = State.move;
			}
			
			// Once out of the cart zone, get new one
			
			first = _path.get(0);
			second = _path.get(1);
			
			current = _stepRatio < .5f ? first : second;
			
			if(Game.map.gridAt(current).cartZone)
				walk(time * x);
			else {
				findPath();
				state = State.move;
			}
			
			break;
		}
	}
	
	public void move(float time) {
		walk(time);
	}
	
	// Moves along path only
	
	public final void walk(float time) {
		walkTime += time;
		
		// _stepRatio counts grids; at the default speed of 1 it grows by the elapsed seconds.
		_stepRatio += _speed * time;
		
		int s = _path.size();
		
		// Catch turn
		
		if(s >= 3 && _stepRatio > 1f) {
			V2i first = _path.get(0);
			V2i second = _path.get(1);
			V2i third = _path.get(2);
			
			if(!third.sub(second).eqls(second.sub(first)))
				for(int i = 0; i < 4; i++)
					if(third.sub(second).eqls(GameMap.NEIGHBORS[i])) {
						direction = i;
						break;
					}	
		}
		
		// Overshoot
		
		if(_stepRatio > 1f) {			
			// Only one node is dropped per call. For example, 0.9 + 0.3 = 1.2 leaves 0.2 into the
			// next segment.
			_path.removeFirst();

			_stepRatio--;
			s--;
		}
		
		// Linear blend of the two ends; ratio 0.25 from (2,3) to (3,3) gives (2.25,3).
		if(s >= 2)
			position = _path.get(0).castF().multiply(1f - _stepRatio).add(_path.get(1).castF().multiply(_stepRatio));
		else
			position = _path.get(0).castF();
	}
	
	public final boolean alive() {
		return state != State.dead && state != State.forgotten;
	}
	
	// Called when towers change; subclasses may override
	
	public void onTowerChange() {
		
	}
	
	// Called when racks change
	
	public void onRackChange() {
		// Flying wolves keep their path when racks change.
		if(state != State.flying)
			findPath();
	}
	
	public void changeDirection() {
		if(_path.size() >= 2) {
			V2i first = _path.get(0);
			V2i second = _path.get(1);
			
			// direction is the index in GameMap.NEIGHBORS of the step from the first grid to the
			// second.
			for(int i = 0; i < 4; i++)
				if(first.add(GameMap.NEIGHBORS[i]).eqls(second)) {
					direction = i;
					break;
				}
		}
	}
	
	public void attack(Rack rack) {
		rack.setHealth(rack.getHealth() - 10);
	}
	
	public void onDeath() {
		
	}
	
	public int getHealth() {
		return _health;
	}
	
	public void setHealth(int h) {
		_health = h;
	}
	
	public int getHealthMax() {
		return _healthMax;
	}
	
	public void setTimer(float t) {
		_timer = t;
	}
	
	public abstract int getId();
}
