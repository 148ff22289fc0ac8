/*
 * Draws the game board as a scene2d actor and turns touch releases into build and remove commands
 * on the static Game state. Each draw recomputes a square cell size and a centred board origin
 * from the actor's size. It then paints terrain, racks, towers, wolves, haystacks, bullets,
 * stones, the half-transparent build preview and the margin strips, switching between the Batch
 * and a ShapeRenderer by ending and restarting the batch. onTouchUp maps a touch to a map cell
 * using the layout from the latest draw, so touch handling depends on at least one draw having
 * run. Map cells are indexed two columns and one row ahead of screen cells.
 */
package com.taldavan.threepiggies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Must be drawn inside a begun Batch; every helper that uses the ShapeRenderer ends the batch and
 * begins it again before returning.
 */
public class GamePanel extends Actor {
    private MainScreen _mainScreen;
    private float _x0, _y0;
    private float _gridSize;
    private float _width, _height;
    private float _barLength, _barThickness;
    private float _lineWidth;
    /**
     * Height-to-screen factor: each unit of z moves a bullet or stone up half a cell.
     */
    private static final float _Z_PROJ = 0.5f;
    
    /**
     * Pixels taken off the top of the actor's height before the board is fitted; static, so it is
     * shared by every panel.
     */
    public static int bannerHeight = 0;
    
    private Texture
            _arrowTowerTexture = new Texture(Gdx.files.internal(ThreePiggies.path + "arrow_tower.png")),
            _arrowTowerCrossbowTexture = new Texture(Gdx.files.internal(ThreePiggies.path + "crossbow.png")),
            _iceTowerTexture = new Texture(Gdx.files.internal(ThreePiggies.path + "ice_tower.png")),
            _iceTowerCrossbowTexture = new Texture(Gdx.files.internal(ThreePiggies.path + "ice_crossbow.png")),
            _skunkTowerTexture = new Texture(Gdx.files.internal(ThreePiggies.path + "skunk_tower.png"));
    
    /**
     * Indexed by tower id: 0 arrow, 1 ice, 2 skunk, matching the ids passed to Game.insertTower in
     * onTouchUp.
     */
    private Texture[] _towerTextures = new Texture[3],
                      _crossbowTextures = new Texture[3];
    /**
     * Indexed as [wolf id][direction]; static, so building a second panel replaces the animations
     * and textures of the first.
     */
    private static Animation<TextureRegion>[][] _animation = new Animation[6][4];
    private static Texture[] _animationTexture = new Texture[6];
    private ShapeRenderer _shapeRenderer;
    
    private Texture
            _lowgroundTexture,
            _highgroundTexture,
            _rockTexture,
            _homeTexture,
            _rackTexture,
            _haystackTexture,
            _haystackCoreTexture,
            _redCrossTexture;
    
    public GamePanel(MainScreen mainScreen) {
        super();
        _mainScreen = mainScreen;
        _shapeRenderer = new ShapeRenderer();
        
        _lowgroundTexture = new Texture(Gdx.files.internal(ThreePiggies.path + "lowground.png"));
        _highgroundTexture = new Texture(Gdx.files.internal(ThreePiggies.path + "highground.png"));
        
        _rockTexture = new Texture(Gdx.files.internal(ThreePiggies.path + "rock.png"));
        _homeTexture = new Texture(Gdx.files.internal(ThreePiggies.path + "home.png"));
        _rackTexture = new Texture(Gdx.files.internal(ThreePiggies.path + "rack.png"));
        _haystackTexture = new Texture(Gdx.files.internal(ThreePiggies.path + "haystack.png"));
        _haystackCoreTexture = new Texture(Gdx.files.internal(ThreePiggies.path + "haystack_core.png"));
        _redCrossTexture = new Texture(Gdx.files.internal(ThreePiggies.path + "red_cross.png"));
        
        _towerTextures[0] = _arrowTowerTexture;
        _towerTextures[1] = _iceTowerTexture;
        _towerTextures[2] = _skunkTowerTexture;
        
        _crossbowTextures[0] = _arrowTowerCrossbowTexture;
        _crossbowTextures[1] = _iceTowerCrossbowTexture;
        _crossbowTextures[2] = null;
        
        _animationTexture[0] = new Texture(Gdx.files.internal(ThreePiggies.path + "regular_wolf.png"));
        _animationTexture[1] = new Texture(Gdx.files.internal(ThreePiggies.path + "baby_wolf.png"));
        _animationTexture[2] = new Texture(Gdx.files.internal(ThreePiggies.path + "throwing_wolf.png"));
        _animationTexture[3] = new Texture(Gdx.files.internal(ThreePiggies.path + "suicidal_wolf.png"));
        _animationTexture[4] = new Texture(Gdx.files.internal(ThreePiggies.path + "hacking_wolf.png"));
        _animationTexture[5] = new Texture(Gdx.files.internal(ThreePiggies.path + "catapult_wolf.png"));
        
        // Sprite sheets are 3 columns by 4 rows; each direction walks 1-0-1-2
        for(int i = 0; i < 6; i++) {
            // Frames come out as textureRegions[row][column], each a third of the sheet wide and a
            // quarter high.
            TextureRegion[][] textureRegions = TextureRegion.split(_animationTexture[i], _animationTexture[i].getWidth() / 3, _animationTexture[i].getHeight() / 4);
            TextureRegion[][] temp = new TextureRegion[4][4];

            temp[0][0] = textureRegions[2][1];
            temp[0][1] = textureRegions[2][0];
            temp[0][2] = textureRegions[2][1];
            temp[0][3] = textureRegions[2][2];

            // Sheet row 2 becomes direction 0, row 3 direction 1, row 1 direction 2 and row 0
            // direction 3; each frame lasts Game.FRAME_TIME.
            _animation[i][0] = new Animation<TextureRegion>(Game.FRAME_TIME, temp[0]);

            temp[1][0] = textureRegions[3][1];
            temp[1][1] = textureRegions[3][0];
            temp[1][2] = textureRegions[3][1];
            temp[1][3] = textureRegions[3][2];

            _animation[i][1] = new Animation<TextureRegion>(Game.FRAME_TIME, temp[1]);  

            temp[2][0] = textureRegions[1][1];
            temp[2][1] = textureRegions[1][0];
            temp[2][2] = textureRegions[1][1];
            temp[2][3] = textureRegions[1][2];

            _animation[i][2] = new Animation<TextureRegion>(Game.FRAME_TIME, temp[2]);         

            temp[3][0] = textureRegions[0][1];
            temp[3][1] = textureRegions[0][0];
            temp[3][2] = textureRegions[0][1];
            temp[3][3] = textureRegions[0][2];

            _animation[i][3] = new Animation<TextureRegion>(Game.FRAME_TIME, temp[3]);  
        }
    }
    
    /**
     * Squares a value; used only for the crossbow squash factor.
     */
    private float sq(float x) {
        return x * x;
    }
    
    /**
     * Releases the ShapeRenderer and every texture loaded here, including the static wolf sheets,
     * which leaves _animation holding regions of disposed textures.
     */
    public void dispose() {
        _shapeRenderer.dispose();
        _lowgroundTexture.dispose();
        _highgroundTexture.dispose();
        _rockTexture.dispose();
        _homeTexture.dispose();
        _rackTexture.dispose();
        _haystackTexture.dispose();
        _haystackCoreTexture.dispose();
        _redCrossTexture.dispose();
        _arrowTowerTexture.dispose();
        _arrowTowerCrossbowTexture.dispose();
        _iceTowerTexture.dispose();
        _iceTowerCrossbowTexture.dispose();
        _skunkTowerTexture.dispose();
        for(int i = 0; i < 6; i++) {
            _animationTexture[i].dispose();
        }
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Layout fields are rebuilt on each draw and read later by onTouchUp and the draw helpers.
        _width = getWidth();
        _height = getHeight() - bannerHeight;
        // The board is 16 cells wide and 9.5 tall (nine rows plus a half-row strip on top). For a
        // 1600x1000 area: 1600/16 = 100 and 1000/9.5 ≈ 105.3, so cells are 100 px.
        _gridSize = Math.min(_width / 16f, _height / 9.5f);
        _barLength = _gridSize * 0.8f;
        _barThickness = _gridSize * 0.1f;
        _lineWidth = _gridSize * 0.02f;
        // Centres the board; with the numbers above the x margin is 0 and the y margin is (1000 -
        // 950)/2 = 25.
        _x0 = getX() + 0.5f * (_width - _gridSize * 16f);
        _y0 = getY() + 0.5f * (_height - _gridSize * 9.5f);
        
        // Base layer: lowground in all nine rows and a 1.5-cell highground strip above row 8.
        for(int i = 0; i < 16; i++) {
            batch.draw(_highgroundTexture, _x0 + i * _gridSize, _y0 + 9 * _gridSize, _gridSize, _gridSize * 1.5f);
            for(int j = 0; j < 9; j++) {
                batch.draw(_lowgroundTexture, _x0 + i * _gridSize, _y0 + j * _gridSize, _gridSize, _gridSize);
            }
        }
        
        // Rows are drawn back to front; map cells are offset by (2, 1) from screen cells
        for(int j = 8; j >= 0; j--) {
            for(int i = 0; i < 16; i++) {
                // A rack or tower found in this cell is held here so it can be drawn after the
                // cell's terrain and before its bars.
                Rack rackDraw = null;
                Tower towerDraw = null;
                // Highground is drawn 1.5 cells tall, so it overlaps the row behind it; rows go
                // from j = 8 down to 0 so nearer rows cover farther ones.
                if(Game.map.grid[i+2][j+1].type == GameMap.GridType.highground) {
                    batch.draw(_highgroundTexture, _x0 + i * _gridSize, _y0 + j * _gridSize, _gridSize, _gridSize * 1.5f);
                }
                else if(Game.map.grid[i+2][j+1].type == GameMap.GridType.rock) {
                    batch.draw(_highgroundTexture, _x0 + i * _gridSize, _y0 + j * _gridSize, _gridSize, _gridSize * 1.5f);
                    batch.draw(_rockTexture, _x0 + (i +0.1f) * _gridSize, _y0 + (j + 0.5f + 0.25f) * _gridSize, _gridSize * 0.8f, _gridSize * (0.66f * 0.8f));
                }
                else if(Game.map.grid[i+2][j+1].type == GameMap.GridType.lowground && Game.map.grid[i+2][j+1].rack != null) {
                    rackDraw = Game.map.grid[i+2][j+1].rack;
                }
                else if(Game.map.grid[i+2][j+1].type == GameMap.GridType.home) {
                    batch.draw(_homeTexture, _x0 + (i + 0.05f) * _gridSize, _y0 + (j + 0.2f) * _gridSize, _gridSize * 0.9f, _gridSize * (1.35f * 0.75f));
                }
                // A tower either stands directly on highground or on top of a rack on lowground.
                if(Game.map.grid[i+2][j+1].type == GameMap.GridType.highground && Game.map.grid[i+2][j+1].tower != null) {
                    towerDraw = Game.map.grid[i+2][j+1].tower;
                }
                else if(Game.map.grid[i+2][j+1].type == GameMap.GridType.lowground && Game.map.grid[i+2][j+1].rack != null && Game.map.grid[i+2][j+1].rack.tower != null) {
                    towerDraw = Game.map.grid[i+2][j+1].rack.tower;
                }
                // Sprites go first and bars after, so a cell's bars stay on top of its own rack
                // and tower.
                if(rackDraw != null) {
                    drawRack(batch, rackDraw);
                }
                if(towerDraw != null) {
                    drawTower(batch, towerDraw);
                }
                if(rackDraw != null) {
                    drawRackBars(batch, rackDraw);
                }
                if(towerDraw != null) {
                    drawTowerBars(batch, towerDraw);
                }
            }
            // A wolf is drawn with the row its y - 1 falls within half a cell of; e.g. position.y
            // = 3.3 gives 2.3, so it is drawn with row 2, after that row's cells.
            for(Wolf i : Game.wolves) {
                if(i.position.y - 1 < j - 0.5f || i.position.y - 1 > j + 0.5f) {
                    continue;
                }
                drawWolf(batch, i);
            }
            // Haystacks match a row only by exact equality of y - 1 with j.
            for(Haystack i : Game.haystacks) {
                if(i.y - 1 == j) {
                    drawHaystack(batch, i);
                }
            }
        }
        // The batch is ended here so the ShapeRenderer can draw the bullets and stones.
        batch.end();
        
        _shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        Gdx.gl20.glLineWidth(_lineWidth);
        _shapeRenderer.setColor(0f, 0f, 0f, 1f);
        for(Bullet i : Game.bullets) {
            // Direction from the bullet to its target on the ground (z = 0), later scaled to a
            // quarter-cell length.
            V3f d = new V3f(i.target.position.x, i.target.position.y, 0).sub(i.position);
            d = d.multiply(0.25f / (float)Math.sqrt(d.x * d.x + d.y * d.y + d.z * d.z));
            // World (x, y) maps to the cell centre at x - 1.5 and y - 0.5 on screen, and z is
            // added to the screen y times _Z_PROJ; the line runs from the bullet along its unit
            // direction.
            _shapeRenderer.line(_x0 + (i.position.x - 1.5f) * _gridSize, _y0 + (i.position.y - 0.5f + i.position.z * _Z_PROJ) * _gridSize, _x0 + (i.position.x - 1.5f + d.x) * _gridSize, _y0 + (i.position.y - 0.5f + d.y + d.z * _Z_PROJ + i.position.z * _Z_PROJ) * _gridSize);
        }
        _shapeRenderer.end();
        _shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        // Stones are filled dots with a radius of two line widths, placed with the same projection
        // as bullets.
        for(Stone i : Game.stones) {
            _shapeRenderer.circle(_x0 + (i.position.x - 1.5f) * _gridSize, _y0 + (i.position.y - 0.5f + i.position.z * _Z_PROJ) * _gridSize, _lineWidth * 2);
        }
        _shapeRenderer.end();
        
        // Build preview: a half-transparent ghost under the held touch, plus a red cross where the
        // release would be refused.
        batch.begin();
        if(_mainScreen.touchPressed) {
            if(_mainScreen.touchState == MainScreen.TouchState.buildRack) {
                // Adds back getX() to cancel the actor offset inside _x0, leaving only the board
                // margin. With a 0 margin and 100 px cells, touch x = 350 gives 3.5 + 2 = 5.5, so
                // map column 5.
                int gridX = (int)((_mainScreen.touchPosition.x - _x0 + getX()) / _gridSize + 2);
                int gridY = (int)((_mainScreen.touchPosition.y - _y0 + getY()) / _gridSize + 1);
                if(gridX >= 2 && gridY >= 1 && gridX < 18 && gridY < 10) {
                    batch.setColor(1f, 1f, 1f, 0.5f);
                    batch.draw(_rackTexture, _x0 + (gridX - 2 + 0.03f) * _gridSize, _y0 + (gridY - 1 + 0.03f) * _gridSize, _gridSize * 0.94f, _gridSize * (1.2f * 1.2f));
                    batch.setColor(1f, 1f, 1f, 1f);
                    // The cross shows where onTouchUp would refuse a rack: anything but lowground,
                    // or a cell that already holds a rack.
                    if(Game.map.grid[gridX][gridY].type != GameMap.GridType.lowground || Game.map.grid[gridX][gridY].rack != null) {
                        batch.draw(_redCrossTexture, _x0 + (gridX - 2) * _gridSize, _y0 + (gridY - 1) * _gridSize, _gridSize, _gridSize);
                    }
                }
            }
            else if(_mainScreen.touchState == MainScreen.TouchState.buildArrowTower || _mainScreen.touchState == MainScreen.TouchState.buildIceTower || _mainScreen.touchState == MainScreen.TouchState.buildSkunkTower) {
                int gridX = (int)((_mainScreen.touchPosition.x - _x0 + getX()) / _gridSize + 2);
                // Towers stand half a cell higher than their base cell
                int gridY = (int)((_mainScreen.touchPosition.y - _y0 + getY()) / _gridSize + 1 - 0.5f);
                if(gridX >= 2 && gridY >= 1 && gridX < 18 && gridY < 10) {
                    batch.setColor(1f, 1f, 1f, 0.5f);
                    Texture towerTexture;
                    if(_mainScreen.touchState == MainScreen.TouchState.buildArrowTower) {
                        towerTexture = _towerTextures[0];
                    }
                    else if(_mainScreen.touchState == MainScreen.TouchState.buildIceTower) {
                        towerTexture = _towerTextures[1];
                    }
                    else {
                        towerTexture = _towerTextures[2];
                    }
                    // The ghost tower is drawn half a cell higher, as drawTower draws real towers.
                    batch.draw(towerTexture, _x0 + (gridX - 2 + 0.1f) * _gridSize, _y0 + (gridY - 1 + 0.5f + 0.1f) * _gridSize, _gridSize * 0.8f, _gridSize * 0.8f);
                    batch.setColor(1f, 1f, 1f, 1f);
                    // Negation of the tower rule in onTouchUp: refused unless the cell is
                    // highground with no tower, or holds a rack with no tower.
                    if((Game.map.grid[gridX][gridY].type != GameMap.GridType.highground || Game.map.grid[gridX][gridY].tower != null) && (Game.map.grid[gridX][gridY].rack == null || Game.map.grid[gridX][gridY].rack.tower != null)) {
                        batch.draw(_redCrossTexture, _x0 + (gridX - 2) * _gridSize, _y0 + (gridY - 1 + 0.5f) * _gridSize, _gridSize, _gridSize);
                    }
                }
            }
            else if(_mainScreen.touchState == MainScreen.TouchState.buildHaystack) {
                int gridX = (int)((_mainScreen.touchPosition.x - _x0 + getX()) / _gridSize + 2);
                int gridY = (int)((_mainScreen.touchPosition.y - _y0 + getY()) / _gridSize + 1);
                if(gridX >= 2 && gridY >= 1 && gridX < 18 && gridY < 10) {
                    batch.setColor(1f, 1f, 1f, 0.5f);
                    // The haystack preview uses the same rule as racks: lowground without a rack.
                    batch.draw(_haystackTexture, _x0 + (gridX - 2 + 0.2f) * _gridSize, _y0 + (gridY - 1 + 0.2f) * _gridSize, 0.6f * _gridSize, 0.9f * _gridSize);
                    batch.setColor(1f, 1f, 1f, 1f);
                    if(Game.map.grid[gridX][gridY].type != GameMap.GridType.lowground || Game.map.grid[gridX][gridY].rack != null) {
                        batch.draw(_redCrossTexture, _x0 + (gridX - 2) * _gridSize, _y0 + (gridY - 1) * _gridSize, _gridSize, _gridSize);
                    }
                }
            }
        }
        // Ended again so the margin strips can be filled with the ShapeRenderer.
        batch.end();
        
        _shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        // Dark strips cover the space around the centred board, then the area left of the actor is
        // painted the background colour.
        _shapeRenderer.setColor(0.15f, 0.15f, 0.15f, 1f);
        _shapeRenderer.rect(0, 0, _mainScreen.screenWidth, _y0);
        _shapeRenderer.rect(0, _height - _y0, _mainScreen.screenWidth, _mainScreen.screenHeight - (_height - _y0));
        _shapeRenderer.rect(getX(), 0, _x0 - getX(), _mainScreen.screenHeight);
        _shapeRenderer.rect(_mainScreen.screenWidth - (_x0 - getX()), 0, _x0 - getX(), _mainScreen.screenHeight);
        _shapeRenderer.setColor(ThreePiggies.backgroundColor);
        _shapeRenderer.rect(0, 0, getX(), _mainScreen.screenHeight);
        _shapeRenderer.end();
        // Restarts the batch, since the caller expects it still drawing when draw returns.
        batch.begin();
    }
    
    /**
     * Dead wolves are skipped; a living wolf gets its walk frame and a health bar above it.
     */
    private void drawWolf(Batch batch, Wolf wolf) {
        if(wolf.alive()) {
            // walkTime selects the frame and the animation loops; getId must be 0 to 5 and
            // direction 0 to 3 to index _animation.
            TextureRegion keyFrame = _animation[wolf.getId()][wolf.direction].getKeyFrame(wolf.walkTime, true);
            batch.draw(keyFrame, _x0 + (wolf.position.x - 2 + 0.1f) * _gridSize, _y0 + (wolf.position.y - 1 + 0.1f) * _gridSize, _gridSize * 0.8f, _gridSize * 1.2f);
            batch.end();
            // Bar colour gives precedence to stunned (red), then frozen (blue), otherwise green;
            // the ratio is health over maximum health.
            drawHorizontalBar(_x0 + (wolf.position.x - 1.5f) * _gridSize - _barLength / 2, _y0 + (wolf.position.y - 0.5f + 0.5f) * _gridSize + _barLength / 2 - _barThickness, (float)wolf.getHealth() / wolf.getHealthMax(), wolf.state == Wolf.State.stunned ? Color.RED : wolf.frozen ? Color.BLUE : Color.GREEN);
            batch.begin();
        }
    }
    
    private void drawRack(Batch batch, Rack rack) {
        // The rack sprite is 1.44 cells tall, so it rises above its own cell into the one behind
        // it.
        batch.draw(_rackTexture, _x0 + (rack.position.x - 2 + 0.03f) * _gridSize, _y0 + (rack.position.y - 1 + 0.03f) * _gridSize, _gridSize * 0.94f, _gridSize * (1.2f * 1.2f));
    }
    
    /**
     * Draws two vertical bars: a magenta build-progress bar on the right while under construction,
     * and a green health bar on the left.
     */
    private void drawRackBars(Batch batch, Rack rack) {
        batch.end();
        if(rack.state == Rack.State.underConstruction) {
            // Progress is 1 - timer / CONSTRUCTION_TIME, so it fills as the timer falls toward
            // zero.
            drawVerticalBar(_x0 + (rack.position.x - 1.5f) * _gridSize + _barLength / 2 - _barThickness, _y0 + (rack.position.y - 0.5f + 0.5f) * _gridSize - _barLength / 2, 1 - rack.getTimer() / Rack.CONSTRUCTION_TIME, Color.MAGENTA);
        }
        // Health is treated as out of 100, so 50 fills half the bar.
        drawVerticalBar(_x0 + (rack.position.x - 1.5f) * _gridSize - _barLength / 2, _y0 + (rack.position.y - 0.5f + 0.5f) * _gridSize - _barLength / 2, rack.getHealth() / 100.0f, Color.GREEN);
        batch.begin();
    }
    
    private void drawHaystack(Batch batch, Haystack haystack) {
        batch.draw(_haystackTexture, _x0 + (haystack.x - 2 + 0.2f) * _gridSize, _y0 + (haystack.y - 1 + 0.2f) * _gridSize, 0.6f * _gridSize, 0.9f * _gridSize);
        // Rotate the core around its center as the haystack rolls
        Matrix4 matrix = new Matrix4();
        matrix.translate(_x0 + (haystack.x - 2 + 0.5f) * _gridSize, _y0 + (haystack.y - 1 + 0.5f) * _gridSize, 0)
                .rotateRad(0, 0, 1, -(haystack.x-haystack.x0)/ 0.3f);
        matrix.translate(-_x0 - (haystack.x - 2 + 0.5f) * _gridSize, -_y0 - (haystack.y - 1 + 0.5f) * _gridSize, 0);
        batch.setTransformMatrix(matrix);
        batch.draw(_haystackCoreTexture, _x0 + (haystack.x - 2 + 0.2f) * _gridSize, _y0 + (haystack.y - 1 + 0.2f) * _gridSize, 0.6f * _gridSize, 0.6f * _gridSize);
        // Resets to the identity so later sprites are drawn without the rotation.
        batch.setTransformMatrix(new Matrix4());
        batch.end();
        // A haystack shows either its magenta build progress or its green health against
        // HEALTH_MAX, never both.
        if(haystack.state == Haystack.State.underConstruction) {
            drawHorizontalBar(_x0 + (haystack.x - 1.5f) * _gridSize - _barLength / 2, _y0 + (haystack.y - 0.5f - 0.2f + 0.5f) * _gridSize + _barLength / 2 - _barThickness, 1 - haystack.getTimer() / Haystack.CONSTRUCTION_TIME, Color.MAGENTA);
        }
        else {
            drawHorizontalBar(_x0 + (haystack.x - 1.5f) * _gridSize - _barLength / 2, _y0 + (haystack.y - 0.5f - 0.2f + 0.5f) * _gridSize + _barLength / 2 - _barThickness, (float)haystack.health / Haystack.HEALTH_MAX, Color.GREEN);
        }
        batch.begin();
    }
    
    /**
     * Draws the tower body half a cell up, then its crossbow, if it has one, rotated to bowAngle;
     * the skunk slot is null, so no crossbow is drawn for it.
     */
    private void drawTower(Batch batch, Tower tower) {
        Texture towerTexture = _towerTextures[tower.getId()];
        batch.draw(towerTexture, _x0 + (tower.position.x - 2 + 0.1f) * _gridSize, _y0 + (tower.position.y - 1 + 0.5f + 0.1f) * _gridSize, _gridSize * 0.8f, _gridSize * 0.8f);
        
        Texture crossbowTexture = _crossbowTextures[tower.getId()];
        // The chain builds translate·rotate·scale·translate-back, so the crossbow is squashed
        // along its own y axis, rotated and then moved back about the tower top. The squash is
        // sqrt(1 - 0.4·cos²): at angle 0 that is sqrt(0.6) ≈ 0.77, at π/2 it is 1.
        Matrix4 matrix = new Matrix4();
        if(crossbowTexture != null) {
            // Rotate the crossbow around the tower top, flattening it for the perspective
            matrix.translate(_x0 + (tower.position.x - 1.5f) * _gridSize, _y0 + (tower.position.y - 0.5f + 0.5f) * _gridSize, 0)
                  .rotateRad(0, 0, 1, tower.bowAngle)
                  .scl(1, (float)Math.sqrt(1 - sq((float)Math.cos(tower.bowAngle))*0.4f), 1);
            matrix.translate(-_x0 -  (tower.position.x - 1.5f) * _gridSize, -_y0 - (tower.position.y - 0.5f + 0.5f) * _gridSize, 0);
            batch.setTransformMatrix(matrix);
            batch.draw(crossbowTexture, _x0 + (tower.position.x - 1.5f - 0.2f) * _gridSize, _y0 + (tower.position.y - 0.5f - 0.2f + 0.5f) * _gridSize, 0.4f * _gridSize, 0.4f * _gridSize);
        }
        // Reset for every tower, whether or not a transform was set.
        batch.setTransformMatrix(new Matrix4());
    }
    
    /**
     * Magenta construction bar at the bottom while under construction, green health bar (out of
     * 100) across the top.
     */
    private void drawTowerBars(Batch batch, Tower tower) {
        batch.end();
        if(tower.state == Tower.State.underConstruction) {
            drawHorizontalBar(_x0 + (tower.position.x - 1.5f) * _gridSize - _barLength / 2, _y0 + (tower.position.y - 0.5f + 0.5f) * _gridSize - _barLength / 2, 1 - tower.getTimer() / tower.getConstructionTime(), Color.MAGENTA);
        }
        drawHorizontalBar(_x0 + (tower.position.x - 1.5f) * _gridSize - _barLength / 2, _y0 + (tower.position.y - 0.5f + 0.5f) * _gridSize + _barLength / 2 - _barThickness, tower.health / 100.0f, Color.GREEN);
        batch.begin();
    }
    
    /**
     * Fills barLength × ratio and then outlines the full barLength, so the empty part shows as an
     * outline; the batch must not be drawing when this is called.
     */
    private void drawHorizontalBar(float x1, float y1, float ratio, Color color) {
        _shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        _shapeRenderer.setColor(color);
        _shapeRenderer.rect(x1, y1, _barLength * ratio, _barThickness);
        _shapeRenderer.end();
        _shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        _shapeRenderer.setColor(0, 0, 0, 1);
        // The line width is set again here before the outline, as the earlier draw code also does
        // before drawing lines.
        Gdx.gl20.glLineWidth(_lineWidth);
        _shapeRenderer.rect(x1, y1, _barLength, _barThickness);
        _shapeRenderer.end();
    }
    
    /**
     * Same as drawHorizontalBar with the bar running upward: the fill height is barLength × ratio.
     */
    private void drawVerticalBar(float x1, float y1, float ratio, Color color) {
        _shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        _shapeRenderer.setColor(color);
        _shapeRenderer.rect(x1, y1, _barThickness, _barLength * ratio);
        _shapeRenderer.end();
        _shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        _shapeRenderer.setColor(0, 0, 0, 1);
        Gdx.gl20.glLineWidth(_lineWidth);
        _shapeRenderer.rect(x1, y1, _barThickness, _barLength);
        _shapeRenderer.end();
    }
    
    /**
     * Ignores touches while the screen is paused; otherwise it builds or removes at the cell under
     * the release point.
     */
    public void onTouchUp(float x, float y) {
        if(_mainScreen.paused) {
            return;
        }
        
        // Subtracts the board margin, using the _x0 and _y0 left by the last draw.
        x -= _x0 - getX();
        y -= _y0 - getY();
        // Tower and remove modes aim at the tower sprite, which is drawn half a cell up, so the
        // touch is moved down half a cell first.
        if(_mainScreen.touchState == MainScreen.TouchState.buildArrowTower || _mainScreen.touchState == MainScreen.TouchState.buildIceTower || _mainScreen.touchState == MainScreen.TouchState.buildSkunkTower || _mainScreen.touchState == MainScreen.TouchState.removeBuilding) {
            y -= _gridSize * 0.5f;
        }
        // E.g. 100 px cells and y = 120 in tower mode: 120 - 50 = 70, 0.7 + 1 = 1.7, so map row 1.
        int gridX = (int)(x / _gridSize + 2);
        int gridY = (int)(y / _gridSize + 1);
        // Clamping to columns 2..17 and rows 1..9 means a release outside the board still acts on
        // the nearest edge cell.
        if(gridX < 2) gridX = 2;
        if(gridY < 1) gridY = 1;
        if(gridX > 17) gridX = 17;
        if(gridY > 9) gridY = 9;
        switch(_mainScreen.touchState) {
            case buildRack:
                // Each build needs Game.construction to be false, and a rack needs lowground with
                // no rack on it yet.
                if(!Game.construction && Game.map.grid[gridX][gridY].type == GameMap.GridType.lowground && Game.map.grid[gridX][gridY].rack == null) {
                    Game.insertRack(gridX, gridY);
                }
                break;
            case buildArrowTower:
                // A tower goes on highground with no tower, or on any cell whose rack has no
                // tower; the first argument of insertTower is the tower id.
                if(!Game.construction && ((Game.map.grid[gridX][gridY].type == GameMap.GridType.highground && Game.map.grid[gridX][gridY].tower == null) || (Game.map.grid[gridX][gridY].rack != null && Game.map.grid[gridX][gridY].rack.tower == null))) {
                    Game.insertTower(0, gridX, gridY);
                }
                break;
            case buildIceTower:
                if(!Game.construction && ((Game.map.grid[gridX][gridY].type == GameMap.GridType.highground && Game.map.grid[gridX][gridY].tower == null) || (Game.map.grid[gridX][gridY].rack != null && Game.map.grid[gridX][gridY].rack.tower == null))) {
                    Game.insertTower(1, gridX, gridY);
                }
                break;
            case buildSkunkTower:
                if(!Game.construction && ((Game.map.grid[gridX][gridY].type == GameMap.GridType.highground && Game.map.grid[gridX][gridY].tower == null) || (Game.map.grid[gridX][gridY].rack != null && Game.map.grid[gridX][gridY].rack.tower == null))) {
                    Game.insertTower(2, gridX, gridY);
                }
                break;
            case buildHaystack:
                if(!Game.construction && Game.map.grid[gridX][gridY].type == GameMap.GridType.lowground && Game.map.grid[gridX][gridY].rack == null) {
                    Game.insertHaystack(gridX, gridY);
                }
                break;
            // Removal does not check Game.construction; it targets a tower first and a rack only
            // when no tower was found.
            case removeBuilding:
                Tower t = null;
                if(Game.map.grid[gridX][gridY].tower != null) {
                    t = Game.map.grid[gridX][gridY].tower;
                }
                else if(Game.map.grid[gridX][gridY].rack != null && Game.map.grid[gridX][gridY].rack.tower != null) {
                    t = Game.map.grid[gridX][gridY].rack.tower;
                }
                if(t != null) {
                    // The tower is marked dead, and so is any stone aimed at it.
                    t.state = Tower.State.dead;
                    for(Stone i : Game.stones) {
                        if(i.target == t) {
                            i.state = Stone.State.dead;
                        }
                    }
                }
                else {
                    // No tower hit: undo the tower offset and look for a rack instead
                    y += _gridSize * 0.5f;
                    // E.g. y = 70 after the earlier shift becomes 120 again, so row 2 instead of
                    // row 1.
                    gridY = (int)(y / _gridSize + 1);
                    if(gridY < 1) gridY = 1;
                    if(gridY > 9) gridY = 9;
                    if(Game.map.grid[gridX][gridY].rack != null) {
                        // A rack is removed by setting its health to 0 rather than by changing its
                        // state directly.
                        Game.map.grid[gridX][gridY].rack.setHealth(0);
                    }
                }
                break;
            default:
                break;
        }
    }
}
