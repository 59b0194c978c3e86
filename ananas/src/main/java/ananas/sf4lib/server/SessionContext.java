package ananas.sf4lib.server;

/**
 * Gives access only to the owning service.
 */
public interface SessionContext
{
	// TODO
	// ：无状态和有状态的API
	// Session 创建时的处理方式

	ServiceContext getServiceContext();

}
