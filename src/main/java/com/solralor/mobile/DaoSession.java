/*
 * Builds one DAO for each of the seventeen entity types over a shared database and keeps them for
 * the lifetime of the session. The constructor clones each DaoConfig from the master's map and
 * gives the clone an identity scope of the requested type. It then creates the DAO from that
 * config and this session, and finally registers the DAO under its entity class. Because configs
 * are cloned, two sessions from the same DaoMaster keep separate entity caches. clear empties
 * those caches, and the getters hand out the same DAO instances on every call.
 */
package com.solralor.mobile;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

/**
 * Session holding one DAO per entity, each with its own identity scope.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configurations. Each holds the identity scope that its
     * DAO uses and that clear empties.
     */
    private final DaoConfig sessionEventDaoConfig;
    private final DaoConfig presentationEventDaoConfig;
    private final DaoConfig personDaoConfig;
    private final DaoConfig roleDaoConfig;
    private final DaoConfig confAbstractDaoConfig;
    private final DaoConfig generalInformationDaoConfig;
    private final DaoConfig mediaDaoConfig;
    private final DaoConfig linkMediaDaoConfig;
    private final DaoConfig confMapDaoConfig;
    private final DaoConfig locationDaoConfig;
    private final DaoConfig exhibitionDaoConfig;
    private final DaoConfig locationLinkDaoConfig;
    private final DaoConfig favoriteDaoConfig;
    private final DaoConfig notesDaoConfig;
    private final DaoConfig eventTypeDaoConfig;
    private final DaoConfig eventGroupDaoConfig;
    private final DaoConfig menuLinkDaoConfig;

    /**
     * Created once in the constructor and final, so callers may keep the references the getters
     * return for as long as the session lives.
     */
    private final SessionEventDao sessionEventDao;
    private final PresentationEventDao presentationEventDao;
    private final PersonDao personDao;
    private final RoleDao roleDao;
    private final ConfAbstractDao confAbstractDao;
    private final GeneralInformationDao generalInformationDao;
    private final MediaDao mediaDao;
    private final LinkMediaDao linkMediaDao;
    private final ConfMapDao confMapDao;
    private final LocationDao locationDao;
    private final ExhibitionDao exhibitionDao;
    private final LocationLinkDao locationLinkDao;
    private final FavoriteDao favoriteDao;
    private final NotesDao notesDao;
    private final EventTypeDao eventTypeDao;
    private final EventGroupDao eventGroupDao;
    private final MenuLinkDao menuLinkDao;

    /**
     * daoConfigMap must hold an entry for each of the seventeen DAO classes, as DaoMaster's
     * constructor registers them. A missing key makes get return null, and the clone call then
     * throws a NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope puts the scope on this session's own copy. Initialising
        // the master's shared config instead would let every session from that master read and
        // fill one cache.
        sessionEventDaoConfig = daoConfigMap.get(SessionEventDao.class).clone();
        // With IdentityScopeType.Session the scope caches loaded entities by key. With
        // IdentityScopeType.None no cache is kept for this DAO.
        sessionEventDaoConfig.initIdentityScope(type);

        presentationEventDaoConfig = daoConfigMap.get(PresentationEventDao.class).clone();
        presentationEventDaoConfig.initIdentityScope(type);

        personDaoConfig = daoConfigMap.get(PersonDao.class).clone();
        personDaoConfig.initIdentityScope(type);

        roleDaoConfig = daoConfigMap.get(RoleDao.class).clone();
        roleDaoConfig.initIdentityScope(type);

        confAbstractDaoConfig = daoConfigMap.get(ConfAbstractDao.class).clone();
        confAbstractDaoConfig.initIdentityScope(type);

        generalInformationDaoConfig = daoConfigMap.get(GeneralInformationDao.class).clone();
        generalInformationDaoConfig.initIdentityScope(type);

        mediaDaoConfig = daoConfigMap.get(MediaDao.class).clone();
        mediaDaoConfig.initIdentityScope(type);

        linkMediaDaoConfig = daoConfigMap.get(LinkMediaDao.class).clone();
        linkMediaDaoConfig.initIdentityScope(type);

        confMapDaoConfig = daoConfigMap.get(ConfMapDao.class).clone();
        confMapDaoConfig.initIdentityScope(type);

        locationDaoConfig = daoConfigMap.get(LocationDao.class).clone();
        locationDaoConfig.initIdentityScope(type);

        exhibitionDaoConfig = daoConfigMap.get(ExhibitionDao.class).clone();
        exhibitionDaoConfig.initIdentityScope(type);

        locationLinkDaoConfig = daoConfigMap.get(LocationLinkDao.class).clone();
        locationLinkDaoConfig.initIdentityScope(type);

        favoriteDaoConfig = daoConfigMap.get(FavoriteDao.class).clone();
        favoriteDaoConfig.initIdentityScope(type);

        notesDaoConfig = daoConfigMap.get(NotesDao.class).clone();
        notesDaoConfig.initIdentityScope(type);

        eventTypeDaoConfig = daoConfigMap.get(EventTypeDao.class).clone();
        eventTypeDaoConfig.initIdentityScope(type);

        eventGroupDaoConfig = daoConfigMap.get(EventGroupDao.class).clone();
        eventGroupDaoConfig.initIdentityScope(type);

        menuLinkDaoConfig = daoConfigMap.get(MenuLinkDao.class).clone();
        menuLinkDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, since a greenDAO DAO takes the
        // identity scope from its config when it is constructed.
        sessionEventDao = new SessionEventDao(sessionEventDaoConfig, this);
        presentationEventDao = new PresentationEventDao(presentationEventDaoConfig, this);
        personDao = new PersonDao(personDaoConfig, this);
        roleDao = new RoleDao(roleDaoConfig, this);
        confAbstractDao = new ConfAbstractDao(confAbstractDaoConfig, this);
        generalInformationDao = new GeneralInformationDao(generalInformationDaoConfig, this);
        mediaDao = new MediaDao(mediaDaoConfig, this);
        linkMediaDao = new LinkMediaDao(linkMediaDaoConfig, this);
        confMapDao = new ConfMapDao(confMapDaoConfig, this);
        locationDao = new LocationDao(locationDaoConfig, this);
        exhibitionDao = new ExhibitionDao(exhibitionDaoConfig, this);
        locationLinkDao = new LocationLinkDao(locationLinkDaoConfig, this);
        favoriteDao = new FavoriteDao(favoriteDaoConfig, this);
        notesDao = new NotesDao(notesDaoConfig, this);
        eventTypeDao = new EventTypeDao(eventTypeDaoConfig, this);
        eventGroupDao = new EventGroupDao(eventGroupDaoConfig, this);
        menuLinkDao = new MenuLinkDao(menuLinkDaoConfig, this);

        // Registering by entity class lets the base session's generic methods, such as insert,
        // load and delete, find the right DAO from an entity object or class alone.
        registerDao(SessionEvent.class, sessionEventDao);
        registerDao(PresentationEvent.class, presentationEventDao);
        registerDao(Person.class, personDao);
        registerDao(Role.class, roleDao);
        registerDao(ConfAbstract.class, confAbstractDao);
        registerDao(GeneralInformation.class, generalInformationDao);
        registerDao(Media.class, mediaDao);
        registerDao(LinkMedia.class, linkMediaDao);
        registerDao(ConfMap.class, confMapDao);
        registerDao(Location.class, locationDao);
        registerDao(Exhibition.class, exhibitionDao);
        registerDao(LocationLink.class, locationLinkDao);
        registerDao(Favorite.class, favoriteDao);
        registerDao(Notes.class, notesDao);
        registerDao(EventType.class, eventTypeDao);
        registerDao(EventGroup.class, eventGroupDao);
        registerDao(MenuLink.class, menuLinkDao);
    }
    
    /**
     * Empties every identity scope so later loads read fresh rows from the database. Entity
     * objects already handed out stay as they are but are no longer returned for their keys. For
     * example, under a Session scope, loading Person key 5 after clear yields a new object, and a
     * second load of key 5 returns that new object again.
     */
    public void clear() {
        // Each scope is cleared separately. No scope depends on another, so the order of these
        // calls has no effect.
        sessionEventDaoConfig.getIdentityScope().clear();
        presentationEventDaoConfig.getIdentityScope().clear();
        personDaoConfig.getIdentityScope().clear();
        roleDaoConfig.getIdentityScope().clear();
        confAbstractDaoConfig.getIdentityScope().clear();
        generalInformationDaoConfig.getIdentityScope().clear();
        mediaDaoConfig.getIdentityScope().clear();
        linkMediaDaoConfig.getIdentityScope().clear();
        confMapDaoConfig.getIdentityScope().clear();
        locationDaoConfig.getIdentityScope().clear();
        exhibitionDaoConfig.getIdentityScope().clear();
        locationLinkDaoConfig.getIdentityScope().clear();
        favoriteDaoConfig.getIdentityScope().clear();
        notesDaoConfig.getIdentityScope().clear();
        eventTypeDaoConfig.getIdentityScope().clear();
        eventGroupDaoConfig.getIdentityScope().clear();
        menuLinkDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the instance built in the constructor, so every call yields the same DAO.
     */
    public SessionEventDao getSessionEventDao() {
        return sessionEventDao;
    }

    public PresentationEventDao getPresentationEventDao() {
        return presentationEventDao;
    }

    public PersonDao getPersonDao() {
        return personDao;
    }

    public RoleDao getRoleDao() {
        return roleDao;
    }

    public ConfAbstractDao getConfAbstractDao() {
        return confAbstractDao;
    }

    public GeneralInformationDao getGeneralInformationDao() {
        return generalInformationDao;
    }

    public MediaDao getMediaDao() {
        return mediaDao;
    }

    public LinkMediaDao getLinkMediaDao() {
        return linkMediaDao;
    }

    public ConfMapDao getConfMapDao() {
        return confMapDao;
    }

    public LocationDao getLocationDao() {
        return locationDao;
    }

    public ExhibitionDao getExhibitionDao() {
        return exhibitionDao;
    }

    public LocationLinkDao getLocationLinkDao() {
        return locationLinkDao;
    }

    public FavoriteDao getFavoriteDao() {
        return favoriteDao;
    }

    public NotesDao getNotesDao() {
        return notesDao;
    }

    public EventTypeDao getEventTypeDao() {
        return eventTypeDao;
    }

    public EventGroupDao getEventGroupDao() {
        return eventGroupDao;
    }

    public MenuLinkDao getMenuLinkDao() {
        return menuLinkDao;
    }

}
